/*
 * Callback whose onEnd carries success, message and comment text strings, an ItemMovie list and an
 * ItemData list of related entries.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemMovie;

import java.util.ArrayList;

public interface MovieIDListener {
    void onStart();

    void onEnd(
            String success,
            String message,
            String commentText,
            ArrayList<ItemMovie> arrayList,
            ArrayList<ItemData> arrayListRelated
    );
}
