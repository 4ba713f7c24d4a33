/*
 * Holds one banner entry as five strings, each set once in the constructor and only read back
 * afterwards. Nothing checks, parses or converts the values.
 */
package com.solvomex.rtnc.item;

public class ItemHomeBanner {
    private final String id;
    private final String title;
    private final String type;
    /**
     * Stored exactly as given; no URL is built or checked here.
     */
    private final String image;
    private final String desc;

    /**
     * Arguments run id, title, type, image, description; all are Strings.
     */
    public ItemHomeBanner(String id, String title, String type, String image, String desc) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.image = image;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getImage() {
        return image;
    }

    public String getDesc() {
        return desc;
    }
}
