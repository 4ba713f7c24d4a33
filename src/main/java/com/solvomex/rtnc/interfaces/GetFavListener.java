package com.solvomex.rtnc.interfaces;

/**
 * isFav is a boolean, while videoId stays a String for matching.
 */
public interface GetFavListener {
    void onStart();

    void onEnd(
            String success,
            String message,
            boolean isFav,
            String videoId
    );
}
