package com.solvomex.rtnc.interfaces;

/**
 * onEnd passes success, the server's status and its message as plain strings.
 */
public interface AboutListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message
    );

}
