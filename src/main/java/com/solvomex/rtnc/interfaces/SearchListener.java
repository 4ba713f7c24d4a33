/*
 * Callback whose onEnd returns success and message strings plus three result lists, two of
 * ItemData and one of ItemRadio.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.item.ItemRadio;

import java.util.ArrayList;

public interface SearchListener {
    void onStart();

    void onEnd(
            String success,
            String message,
            ArrayList<ItemData> live,
            ArrayList<ItemData> movies,
            ArrayList<ItemRadio> list
    );
}
