/*
 * Callback whose onEnd passes success, verify status and message strings with a list of ItemRadio
 * entries.
 */
package com.solvomex.rtnc.interfaces;

import com.solvomex.rtnc.item.ItemRadio;

import java.util.ArrayList;

public interface RadioListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            ArrayList<ItemRadio> list
    );
}
