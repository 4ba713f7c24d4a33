package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemHomeBanner;
import com.solvomex.rtnc.item.ItemRadio;

import java.util.ArrayList;

/**
 * onEnd delivers four lists at once: banners, live TV, latest movies and radio, with live TV items
 * as ItemData.
 */
public interface HomeListener {
    void onStart();

    void onEnd(
            String success,
            String message,
            ArrayList<ItemHomeBanner> banner_list,
            ArrayList<ItemData>  live_tv_list,
            ArrayList<ItemData> latest_movies_list,
            ArrayList<ItemRadio> radio_list
    );
}
