/*
 * A mutable holder for one playable item: a default URL, three quality values guarded by
 * isQuality, and a subtitle list guarded by isSubTitle. Both the ArrayList and ItemSubTitle are
 * serializable, so the whole object can be written out.
 */
package com.solvomex.rtnc.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What ExoPlayerFragment plays. Serializable, since it travels in the fragment's arguments.
 */
public class ItemPlayer implements Serializable {

    private String defaultUrl;
    private boolean isQuality;
    private boolean isSubTitle;
    private String quality480;
    private String quality720;
    private String quality1080;
    /**
     * The setter stores the caller's list reference as it is, so later changes to that list show
     * through here.
     */
    private ArrayList<ItemSubTitle> subTitles;

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        this.defaultUrl = defaultUrl;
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

    public ArrayList<ItemSubTitle> getSubTitles() {
        return subTitles;
    }

    public void setSubTitles(ArrayList<ItemSubTitle> subTitles) {
        this.subTitles = subTitles;
    }
}
