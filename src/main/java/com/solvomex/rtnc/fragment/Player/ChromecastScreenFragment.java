package com.solvomex.rtnc.fragment.Player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.interfaces.RvOnClickListener;

/**
 * Stands in the player's place while a cast session is on; its play control starts the item on
 * the cast device.
 */
public class ChromecastScreenFragment extends Fragment {

    private RvOnClickListener listener;

    public ChromecastScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chromecast_screen, container, false);
        // The listener is set after the fragment is committed, so it is read at click time.
        rootView.findViewById(R.id.iv_cast_play).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(0);
            }
        });
        return rootView;
    }

    public void setOnItemClickListener(RvOnClickListener listener) {
        this.listener = listener;
    }
}
