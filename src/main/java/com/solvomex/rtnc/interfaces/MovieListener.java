/*
 * Callback whose onEnd passes success, verify status and message strings with a list of ItemData
 * entries.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemData;

import java.util.ArrayList;

public interface MovieListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            ArrayList<ItemData> list
    );
}
