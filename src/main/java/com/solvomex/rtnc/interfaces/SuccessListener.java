/*
 * Callback whose onEnd carries only success, verify status and message strings.
 */
package com.solvomex.rtnc.interfaces;

public interface SuccessListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message
    );
}
