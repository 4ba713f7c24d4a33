package com.solvomex.rtnc.item;

import java.io.Serializable;

/**
 * One subtitle choice; id "0" is the "off" entry with an empty url.
 */
public class ItemSubTitle implements Serializable {

    private final String id;
    private final String language;
    private final String url;

    public ItemSubTitle(String id, String language, String url) {
        this.id = id;
        this.language = language;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
