package com.solvomex.rtnc.utils;

import android.util.Base64;

import com.solvomex.rtnc.BuildConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

/**
 * Gson writes these fields at the top of every request: a fresh salt and the MD5 of the app's
 * API key followed by that salt.
 */
@SuppressWarnings("unused")
public class API {
    private final String salt;
    private final String sign;

    public API() {
        salt = String.valueOf(new Random().nextInt(900));
        sign = md5(BuildConfig.API_KEY + salt);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // NO_WRAP keeps the form value on one line.
    public static String toBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
