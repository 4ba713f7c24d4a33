package com.solvomex.rtnc.interfaces;

/**
 * isFav is a boolean, while commentText stays a String.
 */
public interface GetFavListener {
    void onStart();

    void onEnd(
            String success,
            String message,
            boolean isFav,
            String commentText
    );
}
