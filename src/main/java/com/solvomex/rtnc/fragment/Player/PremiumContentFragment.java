/*
 * Shows a premium notice in the player's area, with a subscribe button that opens the purchases
 * screen.
 */
package com.solvomex.rtnc.fragment.Player;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.subscription.PurchasesActivity;

/**
 * Takes the player's place for premium content without a purchase and leads to the plans.
 */
public class PremiumContentFragment extends Fragment {

    public static PremiumContentFragment newInstance(String postId, String type) {
        return new PremiumContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_premium_content, container, false);
        // The intent names PurchasesActivity explicitly; Fragment.startActivity starts it through
        // the host activity.
        rootView.findViewById(R.id.btn_premium_subscribe).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PurchasesActivity.class)));
        return rootView;
    }
}
