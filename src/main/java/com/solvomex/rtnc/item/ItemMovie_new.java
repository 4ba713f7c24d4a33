/*
 * A mutable bean with no constructor, so every String starts null and every flag starts false
 * until a setter runs. Its values are read back field by field through the getters and boolean
 * is-methods. Nothing here checks that related fields agree, for example that isSubTitle is true
 * only when a subtitle URL has been set.
 */
package com.solvomex.rtnc.item;

/**
 * The movie shown on the details screen, filled from ItemMovie.
 */
@SuppressWarnings("unused")
public class ItemMovie_new {

    private String movieId;
    private String movieName;
    private String movieDescription;
    private String movieImage;
    private String movieType;
    private String movieUrl;
    /**
     * The three quality fields sit beside the isQuality flag, and the class does not link them; a
     * caller reading a quality value should check isQuality itself.
     */
    private String quality480;
    private String quality720;
    private String quality1080;
    /**
     * Subtitles occupy three fixed language and URL slots rather than a list; any slot can be left
     * null, and nothing pairs a language with its URL.
     */
    private String subTitleLanguage1;
    private String subTitleUrl1;
    private String subTitleLanguage2;
    private String subTitleUrl2;
    private String subTitleLanguage3;
    private String subTitleUrl3;
    /**
     * Views are kept as a String exactly as stored, so any counting or formatting happens
     * elsewhere.
     */
    private String movieViews;
    private String movieShare;
    private boolean isQuality;
    private boolean isSubTitle;
    /**
     * Only records the value given to setPremium; unlike ItemRadio.isLocked, it does not look at
     * the subscription settings.
     */
    private boolean isPremium;
    private boolean isFav;

    public String getMovieId() {
        return movieId;
    }

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public String getMovieName() {
        return movieName;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getMovieDescription() {
        return movieDescription;
    }

    public void setMovieDescription(String movieDescription) {
        this.movieDescription = movieDescription;
    }

    public String getMovieImage() {
        return movieImage;
    }

    public void setMovieImage(String movieImage) {
        this.movieImage = movieImage;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public String getQuality480() {
        return quality480;
    }

    public void setQuality480(String quality480) {
        this.quality480 = quality480;
    }

    public String getQuality720() {
        return quality720;
    }

    public void setQuality720(String quality720) {
        this.quality720 = quality720;
    }

    public String getQuality1080() {
        return quality1080;
    }

    public void setQuality1080(String quality1080) {
        this.quality1080 = quality1080;
    }

    public String getSubTitleLanguage1() {
        return subTitleLanguage1;
    }

    public void setSubTitleLanguage1(String subTitleLanguage1) {
        this.subTitleLanguage1 = subTitleLanguage1;
    }

    public String getSubTitleUrl1() {
        return subTitleUrl1;
    }

    public void setSubTitleUrl1(String subTitleUrl1) {
        this.subTitleUrl1 = subTitleUrl1;
    }

    public String getSubTitleLanguage2() {
        return subTitleLanguage2;
    }

    public void setSubTitleLanguage2(String subTitleLanguage2) {
        this.subTitleLanguage2 = subTitleLanguage2;
    }

    public String getSubTitleUrl2() {
        return subTitleUrl2;
    }

    public void setSubTitleUrl2(String subTitleUrl2) {
        this.subTitleUrl2 = subTitleUrl2;
    }

    public String getSubTitleLanguage3() {
        return subTitleLanguage3;
    }

    public void setSubTitleLanguage3(String subTitleLanguage3) {
        this.subTitleLanguage3 = subTitleLanguage3;
    }

    public String getSubTitleUrl3() {
        return subTitleUrl3;
    }

    public void setSubTitleUrl3(String subTitleUrl3) {
        this.subTitleUrl3 = subTitleUrl3;
    }

    public String getMovieViews() {
        return movieViews;
    }

    public void setMovieViews(String movieViews) {
        this.movieViews = movieViews;
    }

    public void setMovieShare(String movieShare) {
        this.movieShare = movieShare;
    }

    public boolean isQuality() {
        return isQuality;
    }

    public void setQuality(boolean isQuality) {
        this.isQuality = isQuality;
    }

    public boolean isSubTitle() {
        return isSubTitle;
    }

    public void setSubTitle(boolean isSubTitle) {
        this.isSubTitle = isSubTitle;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }
}
