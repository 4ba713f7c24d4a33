/*
 * Immutable summary of one entry, holding id, title, thumbnail and full image strings and a
 * premium flag. Several listener callbacks use it as their list element type.
 */
package com.solvomex.rtnc.item;

@SuppressWarnings("unused")
public class ItemData {
    private final String id;
    private final String title;
    private final String image_thumb;
    private final String image;
    private final boolean isPremium;

    /**
     * image_thumb comes before image in the argument list, so a call that swaps the two still
     * compiles without warning.
     */
    public ItemData(String id, String title, String image_thumb,String image, boolean isPremium){
        this.id=id;
        this.title=title;
        this.image_thumb=image_thumb;
        this.image=image;
        this.isPremium=isPremium;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public boolean isPremium() {
        return isPremium;
    }
}
