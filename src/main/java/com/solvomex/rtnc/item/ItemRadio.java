/*
 * One radio station in the form the lists and the player use. Most fields are fixed at
 * construction. The ratings, the favourite flag and the user's own rating and message can change
 * afterwards through their setters. isLocked combines the station's premium value with global
 * subscription state held in Setting.
 */
package com.solvomex.rtnc.item;

import com.solvomex.rtnc.sharedPref.Setting;

@SuppressWarnings("unused")
public class ItemRadio {
    private final String id;
    private final String cat_id;
    private final String title;
    private final String radio_id;
    private final String url;
    private final String is_premium;
    private final String total_views;
    /**
     * Not final, unlike the catalogue fields, so a fresh total and average can be written back
     * after the user rates the station.
     */
    private String total_rate;
    private String rate_avg;
    private final String image;
    private final String image_thumb;
    private final String cid;
    private final String category_name;
    private final String category_image;
    /**
     * Mutable, so toggling a favourite can update this same object without building a new one.
     */
    private boolean is_favorite;
    /**
     * Starts as an empty string rather than null, so callers can compare or show it before any
     * rating has been loaded.
     */
    private String user_rating = "";
    private String user_message = "";

    /**
     * Fifteen positional arguments in the order of the server's radio entry; the user's own rating
     * and message start empty and are filled in by the player.
     */
    public ItemRadio(String id, String cat_id, String title, String radio_id, String url, String is_premium, String total_views, String total_rate, String rate_avg, String image, String image_thumb, String cid, String category_name, String category_image, boolean is_favorite) {
        this.id = id;
        this.cat_id = cat_id;
        this.title = title;
        this.radio_id = radio_id;
        this.url = url;
        this.is_premium = is_premium;
        this.total_views = total_views;
        this.total_rate = total_rate;
        this.rate_avg = rate_avg;
        this.image = image;
        this.image_thumb = image_thumb;
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
        this.is_favorite = is_favorite;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_premium() {
        return is_premium;
    }

    /** A premium station, locked while the app sells subscriptions and none is bought. */
    public boolean isLocked() {
        // For example, with isSubscription true, isPurchases false and is_premium equal to
        // "premium", the station is locked. Any other is_premium value, or a completed purchase,
        // leaves it unlocked. The comparison is case-sensitive.
        return Setting.isSubscription && !Setting.isPurchases && is_premium.equals("premium");
    }

    public String getTotalRate() {
        return total_rate;
    }

    public void setTotalRate(String total_rate) {
        this.total_rate = total_rate;
    }

    public String getAverageRating() {
        return rate_avg;
    }

    public void setAverageRating(String rate_avg) {
        this.rate_avg = rate_avg;
    }

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean getIsFav() {
        return is_favorite;
    }

    public void setIsFav(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public String getUserRating() {
        return user_rating;
    }

    public void setUserRating(String user_rating) {
        this.user_rating = user_rating;
    }

    public String getUserMessage() {
        return user_message;
    }

    public void setUserMessage(String user_message) {
        this.user_message = user_message;
    }
}
