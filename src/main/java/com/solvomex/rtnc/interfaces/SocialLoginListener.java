/*
 * Callback whose onEnd gives three status strings plus id, name, email and image, all as strings.
 */
package com.solvomex.rtnc.interfaces;

public interface SocialLoginListener {
    void onStart();

    void onEnd(
            String success,
            String verifyStatus,
            String message,
            String id,
            String name,
            String email,
            String image
    );
}
