/*
 * Holds one movie entry: ids, title, description, images, type, a base URL with 480, 720 and 1080
 * variants, three subtitle language and URL pairs, view and share counts, and premium and
 * favourite flags. Every field except isFav is final and set by the single 23-argument
 * constructor, so an instance changes only through setFav. No field is validated or defaulted.
 */
package com.solvomex.rtnc.item;

@SuppressWarnings("unused")
public class ItemMovie {
    private final String id;
    private final String video_cat_id;
    private final String video_title;
    private final String video_description;
    private final String video_image_thumb;
    private final String video_image;
    private final String video_type;
    /**
     * This is a boolean, not a quality label; the per-resolution URLs are separate fields.
     */
    private final boolean video_quality;
    private final String video_url;
    /**
     * The 480, 720 and 1080 URLs are independent strings, and nothing here links them to video_url
     * or checks that they are set.
     */
    private final String video_url_480;
    private final String video_url_720;
    private final String video_url_1080;
    /**
     * This boolean is stored apart from the language and URL pairs that follow, and no check ties
     * it to them.
     */
    private final boolean subtitle_on_off;
    /**
     * Subtitles are three fixed numbered pairs rather than a list, so a fourth track would need
     * new fields, constructor arguments and getters.
     */
    private final String subtitle_language1;
    private final String subtitle_url1;
    private final String subtitle_language2;
    private final String subtitle_url2;
    private final String subtitle_language3;
    private final String subtitle_url3;
    /**
     * Counts are strings, as in ItemLiveTv, and must be parsed before they are compared or added.
     */
    private final String total_views;
    private final String total_share;
    private final boolean isPremium;
    private boolean isFav;

    /**
     * All 23 values are positional and most are Strings, so two swapped arguments compile and land
     * in the wrong fields. The booleans at positions 8, 13, 22 and 23 are the easiest anchors for
     * checking a call.
     */
    public ItemMovie(String id, String video_cat_id, String video_title, String video_description, String video_image_thumb, String video_image, String video_type, boolean video_quality, String video_url, String video_url_480, String video_url_720, String video_url_1080, boolean subtitle_on_off, String subtitle_language1, String subtitle_url1, String subtitle_language2, String subtitle_url2, String subtitle_language3, String subtitle_url3, String total_views, String total_share, boolean isPremium, boolean isFav) {
        this.id = id;
        this.video_cat_id = video_cat_id;
        this.video_title = video_title;
        this.video_description = video_description;
        this.video_image_thumb = video_image_thumb;
        this.video_image = video_image;
        this.video_type = video_type;
        this.video_quality = video_quality;
        this.video_url = video_url;
        this.video_url_480 = video_url_480;
        this.video_url_720 = video_url_720;
        this.video_url_1080 = video_url_1080;
        this.subtitle_on_off = subtitle_on_off;
        this.subtitle_language1 = subtitle_language1;
        this.subtitle_url1 = subtitle_url1;
        this.subtitle_language2 = subtitle_language2;
        this.subtitle_url2 = subtitle_url2;
        this.subtitle_language3 = subtitle_language3;
        this.subtitle_url3 = subtitle_url3;
        this.total_views = total_views;
        this.total_share = total_share;
        this.isPremium = isPremium;
        this.isFav = isFav;
    }

    public String getId() {
        return id;
    }

    public String getVideo_cat_id() {
        return video_cat_id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_description() {
        return video_description;
    }

    public String getVideo_image_thumb() {
        return video_image_thumb;
    }

    public String getVideo_image() {
        return video_image;
    }

    public String getVideo_type() {
        return video_type;
    }

    public boolean isVideo_quality() {
        return video_quality;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getVideo_url_480() {
        return video_url_480;
    }

    public String getVideo_url_720() {
        return video_url_720;
    }

    public String getVideo_url_1080() {
        return video_url_1080;
    }

    public boolean isSubtitle_on_off() {
        return subtitle_on_off;
    }

    public String getSubtitle_language1() {
        return subtitle_language1;
    }

    public String getSubtitle_url1() {
        return subtitle_url1;
    }

    public String getSubtitle_language2() {
        return subtitle_language2;
    }

    public String getSubtitle_url2() {
        return subtitle_url2;
    }

    public String getSubtitle_language3() {
        return subtitle_language3;
    }

    public String getSubtitle_url3() {
        return subtitle_url3;
    }

    public String getTotal_views() {
        return total_views;
    }

    public String getTotal_share() {
        return total_share;
    }

    /**
     * These getters use the is- prefix, whereas ItemLiveTv has getIsPremium and getIsFav, so code
     * written for one class does not work with the other.
     */
    public boolean isPremium() {
        return isPremium;
    }

    public boolean isFav() {
        return isFav;
    }

    /**
     * Changes the flag on this object only, which every holder of this reference then sees.
     */
    public void setFav(boolean fav) {
        isFav = fav;
    }
}
