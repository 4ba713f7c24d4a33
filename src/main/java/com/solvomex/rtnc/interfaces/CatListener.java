/*
 * Callback whose onEnd carries success, verify status and message strings plus a list of ItemCat
 * entries.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemCat;

import java.util.ArrayList;

public interface CatListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            ArrayList<ItemCat> arrayList
    );
}
