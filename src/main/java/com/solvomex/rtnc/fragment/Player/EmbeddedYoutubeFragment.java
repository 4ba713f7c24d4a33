/*
 * Builds the embed URL from the video id in the arguments and loads it in a WebView, optionally
 * asking the page to start playing by itself. The WebView is destroyed together with the view.
 */
package com.solvomex.rtnc.fragment.Player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.solvomex.rtnc.R;

/**
 * Plays a YouTube video in a WebView on its embed page.
 */
public class EmbeddedYoutubeFragment extends Fragment {

    /**
     * Set in onCreateView and used in onDestroyView.
     */
    private WebView wv_youtube;

    public static EmbeddedYoutubeFragment newInstance(String videoId, boolean isAutoPlay) {
        EmbeddedYoutubeFragment fragment = new EmbeddedYoutubeFragment();
        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putBoolean("isAutoPlay", isAutoPlay);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_embedded_youtube, container, false);
        wv_youtube = rootView.findViewById(R.id.wv_youtube);
        wv_youtube.getSettings().setJavaScriptEnabled(true);
        // Lets the page start playback without a tap, which autoplay needs.
        wv_youtube.getSettings().setMediaPlaybackRequiresUserGesture(false);
        wv_youtube.setWebViewClient(new WebViewClient());
        wv_youtube.setWebChromeClient(new WebChromeClient());
        // For id abc with autoplay on, abc is appended to the embed path and ?autoplay=1 follows
        // it.
        String url = "https://www.youtube.com/embed/" + requireArguments().getString("videoId");
        if (requireArguments().getBoolean("isAutoPlay")) {
            url = url + "?autoplay=1";
        }
        wv_youtube.loadUrl(url);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the video's sound when the fragment is replaced.
        wv_youtube.destroy();
        // A destroyed WebView cannot be reused; the next onCreateView inflates a fresh one.
        super.onDestroyView();
    }
}
