/*
 * Callback whose onEnd carries success, message and comment text strings, an ItemLiveTv list and a
 * second ItemData list of related entries.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemLiveTv;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public interface LiveIDListener {
    void onStart();

    void onEnd(
            String success,
            String message,
            String commentText,
            ArrayList<ItemLiveTv> arrayList,
            ArrayList<ItemData> arrayListRelated
    );
}
