package com.solvomex.rtnc.interfaces;

/**
 * onEnd passes success, app name and about text as plain strings.
 */
public interface AboutListener {
    void onStart();

    void onEnd(
            String success,
            String appName,
            String about
    );

}
