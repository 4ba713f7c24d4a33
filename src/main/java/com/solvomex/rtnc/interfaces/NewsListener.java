package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemNews;

import java.util.ArrayList;

/**
 * The list parameter holds every ItemNews returned.
 */
public interface NewsListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            ArrayList<ItemNews> arrayList
    );
}
