/*
 * Shows a poster for embedded content and, when the item is playable, swaps it for a WebView on
 * tap. The URLs and the flag travel in the arguments bundle from newInstance to onCreateView, so
 * they survive the fragment being recreated.
 */
package com.solvomex.rtnc.fragment.Player;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.solvomex.rtnc.R;
import com.squareup.picasso.Picasso;

/**
 * Shows the poster; when playable, a play control opens the embedded page in place.
 */
public class EmbeddedImageFragment extends Fragment {

    /**
     * Use this instead of the constructor; onCreateView reads the three keys set here.
     */
    public static EmbeddedImageFragment newInstance(String videoUrl, String imageUrl, boolean isPlayable) {
        EmbeddedImageFragment fragment = new EmbeddedImageFragment();
        Bundle args = new Bundle();
        args.putString("videoUrl", videoUrl);
        args.putString("imageUrl", imageUrl);
        args.putBoolean("isPlayable", isPlayable);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_embedded_image, container, false);
        String videoUrl = requireArguments().getString("videoUrl");
        String imageUrl = requireArguments().getString("imageUrl");

        ImageView iv_embedded_image = rootView.findViewById(R.id.iv_embedded_image);
        ImageView iv_embedded_play = rootView.findViewById(R.id.iv_embedded_play);
        WebView wv_embedded = rootView.findViewById(R.id.wv_embedded);

        // Picasso throws on an empty path, so an empty image keeps the placeholder.
        if (!imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).placeholder(R.color.colorAccentLight).into(iv_embedded_image);
        }

        // When the item is not playable, the play control keeps the visibility the layout gives it
        // and gets no click handler.
        if (requireArguments().getBoolean("isPlayable")) {
            iv_embedded_play.setVisibility(View.VISIBLE);
            iv_embedded_play.setOnClickListener(v -> {
                // Hiding the poster and the control before showing the WebView leaves only the
                // page visible.
                iv_embedded_image.setVisibility(View.GONE);
                iv_embedded_play.setVisibility(View.GONE);
                wv_embedded.setVisibility(View.VISIBLE);
                // JavaScript and the client are set only on tap, so nothing loads until then; the
                // plain WebViewClient keeps navigation inside this WebView instead of handing it
                // to a browser.
                wv_embedded.getSettings().setJavaScriptEnabled(true);
                wv_embedded.setWebViewClient(new WebViewClient());
                wv_embedded.loadUrl(videoUrl);
            });
        }
        return rootView;
    }
}
