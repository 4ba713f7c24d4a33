/*
 * Holds one category's id, name, image and thumbnail as immutable strings that are set once in the
 * constructor and then read through getters.
 */
package com.solvomex.rtnc.item;

public class ItemCat {
    private final String cid;
    private final String cat_name;
    private final String cat_image;

    private final String cat_thumb;

    /**
     * Arguments are stored as given, so a null passed here comes back unchanged from the matching
     * getter.
     */
    public ItemCat(String cid,String cat_name,String cat_image,String cat_thumb){
        this.cid = cid;
        this.cat_name= cat_name;
        this.cat_image= cat_image;

        this.cat_thumb= cat_thumb;
    }

    public String getCid() {
        return cid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_image() {
        return cat_image;
    }

    public String getCat_thumb() {
        return cat_thumb;
    }
}
