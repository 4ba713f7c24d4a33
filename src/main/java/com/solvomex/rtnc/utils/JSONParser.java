package com.solvomex.rtnc.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking POST, so call it off the main thread. Never throws: a failed call gives "", which the
 * callers' JSON parsing turns into "0".
 */
public class JSONParser {

    private static final OkHttpClient client = new OkHttpClient();

    public static String okhttpPost(String url, RequestBody requestBody) {
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
