/*
 * Callback whose onEnd returns three status strings plus an id and a name.
 */
package com.solvomex.rtnc.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            String id,
            String name
    );
}
