package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemNews;

import java.util.ArrayList;

/**
 * The list parameter is named item, but it holds every ItemNews returned.
 */
public interface NewsListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            ArrayList<ItemNews> item
    );
}
