/*
 * Holds one live TV entry: id, name, two image strings, description, type, URL, view and share
 * counts and a premium flag, all fixed at construction. isFav is the only mutable field; setIsFav
 * changes it in place while every other value stays as given.
 */
package com.solvomex.rtnc.item;

@SuppressWarnings("unused")
public class ItemLiveTv {
    private final String tvId;
    private final String tvName;
    private final String tvImage;
    private final String tvImage_thumb;
    private final String tvDescription;
    private final String tvType;
    private final String tvURL;
    /**
     * Counts are held as strings, so callers must parse them before any arithmetic.
     */
    private final String total_views;
    private final String total_share;
    private final boolean isPremium;
    /**
     * Not final, so every holder of the same instance sees the latest setIsFav call.
     */
    private boolean isFav;

    /**
     * Parameters follow the field order. The two trailing booleans are isPremium and then isFav,
     * and swapping them would go unnoticed.
     */
    public ItemLiveTv(String tvId, String tvName, String tvImage, String tvImage_thumb, String tvDescription, String tvType, String tvURL, String total_views, String total_share, boolean isPremium, boolean isFav) {
        this.tvId = tvId;
        this.tvName = tvName;
        this.tvImage = tvImage;
        this.tvImage_thumb = tvImage_thumb;
        this.tvDescription = tvDescription;
        this.tvType = tvType;
        this.tvURL = tvURL;
        this.total_views = total_views;
        this.total_share = total_share;
        this.isPremium = isPremium;
        this.isFav = isFav;
    }

    public String getTvId() {
        return tvId;
    }

    public String getTvName() {
        return tvName;
    }

    public String getTvImage() {
        return tvImage;
    }

    public String getTvImage_thumb() {
        return tvImage_thumb;
    }

    public String getTvDescription() {
        return tvDescription;
    }

    public String getTvType() {
        return tvType;
    }

    public String getTvURL() {
        return tvURL;
    }

    public String getTotal_views() {
        return total_views;
    }

    public String getTotal_share() {
        return total_share;
    }

    public boolean getIsPremium() {
        return isPremium;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav){
        this.isFav=isFav;
    }
}
