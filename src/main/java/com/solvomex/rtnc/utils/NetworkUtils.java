package com.solvomex.rtnc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkUtils {

    // youtu.be/ID, watch?v=ID, embed/ID, v/ID, shorts/ID and live/ID
    private static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/|/live/)([\\w-]{11})");

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The id of a YouTube link; any other text (a bare id) comes back unchanged.
     */
    public static String getVideoId(String youtubeUrl) {
        Matcher matcher = YOUTUBE_ID.matcher(youtubeUrl);
        return matcher.find() ? matcher.group(1) : youtubeUrl;
    }
}
