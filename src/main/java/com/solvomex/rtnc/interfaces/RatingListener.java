package com.solvomex.rtnc.interfaces;

/**
 * rate is the only int result; success and message stay strings.
 */
public interface RatingListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            int rate
    );
}
