/*
 * Immutable record of one news entry: its id, name and URL, all strings set in the constructor and
 * only read afterwards.
 */
package com.solvomex.rtnc.item;

@SuppressWarnings("unused")
public class ItemNews {
    private final String id;
    private final String news_name;
    private final String news_url;

    /**
     * Values are stored as given, including nulls.
     */
    public ItemNews(String id, String news_name, String news_url) {
        this.id = id;
        this.news_name = news_name;
        this.news_url = news_url;
    }

    public String getId() {
        return id;
    }

    public String getNews_name() {
        return news_name;
    }

    public String getNews_url() {
        return news_url;
    }
}
