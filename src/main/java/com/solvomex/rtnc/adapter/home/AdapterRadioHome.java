/*
 * Binds a list of ItemRadio rows into a RecyclerView for the home screen. onCreateViewHolder
 * inflates the row layout, ViewHolder caches its child views, and onBindViewHolder fills the
 * title, category, thumbnail, playing indicator and premium badge from the item at each position.
 * Setting and PlayerService are read on every bind, so a row only shows a change in playback or
 * purchase state once it is rebound. Taps reach the caller's RecyclerItemClickListener unless the
 * subscription rules send them to the premium dialog from Methods.
 */
package com.solvomex.rtnc.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.ApplicationUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class AdapterRadioHome extends RecyclerView.Adapter {

    private final List<ItemRadio> arrayList;

    private final RecyclerItemClickListener listener;
    private final Methods methods;

    public AdapterRadioHome(Context ctx, List<ItemRadio> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
        // Methods is built from the context so that the click handler can open the premium dialog.
        methods = new Methods(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_list_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemRadio objItem = arrayList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_title_radio_home.setText(objItem.getTitle());
        viewHolder.tv_cat_radio_home.setText(objItem.getCategory_name());

        // This first pass looks only at the literal "free"; the subscription block further down
        // sets the badge visibility again, and that later result is what the row shows.
        if (objItem.getIs_premium().equals("free")) {
            viewHolder.tv_premium_radio_home.setVisibility(View.GONE);
        } else {
            viewHolder.tv_premium_radio_home.setVisibility(View.VISIBLE);
        }

        // A row counts as playing only when the service is playing and the entry at
        // Setting.playPos matches both id and title. Every other case shows the replay icon and
        // stops the bars, because a recycled holder may still be animating from an earlier row.
        if (PlayerService.getIsPlaying()) {
            if (Setting.arrayList_play.get(Setting.playPos).getId().equals(objItem.getId()) &&
                    Setting.arrayList_play.get(Setting.playPos).getTitle().equals(objItem.getTitle())) {
                viewHolder.equalizer_radio_home.setVisibility(View.VISIBLE);
                viewHolder.re_play_radio_home.setVisibility(View.GONE);
                viewHolder.equalizer_radio_home.animateBars();
            } else {
                viewHolder.equalizer_radio_home.setVisibility(View.GONE);
                viewHolder.re_play_radio_home.setVisibility(View.VISIBLE);
                viewHolder.equalizer_radio_home.stopBars();
            }
        } else {
            viewHolder.equalizer_radio_home.setVisibility(View.GONE);
            viewHolder.re_play_radio_home.setVisibility(View.VISIBLE);
            viewHolder.equalizer_radio_home.stopBars();
        }

        String imageLINK = objItem.getImage_thumb();
        imageLINK = getImageThumbSize(imageLINK);
        // Picasso rejects an empty path, so an empty link is swapped for a non-empty string and
        // the placeholder is shown instead of an exception.
        if (imageLINK.equals("")) {
            imageLINK = "null";
        }
        // The placeholder drawable follows the current dark-mode setting.
        if (ApplicationUtil.isDarkMode()) {
            Picasso.get().load(imageLINK)
                    .placeholder(R.drawable.placeholder_song_night)
                    .into(viewHolder.iv_radio_home);
        } else {
            Picasso.get().load(imageLINK)
                    .placeholder(R.drawable.placeholder_song_light)
                    .into(viewHolder.iv_radio_home);
        }

        // The badge shows only when subscriptions are on, nothing has been purchased and the item
        // is marked "premium".
        if (Setting.isSubscription) {
            if (Setting.isPurchases) {
                viewHolder.tv_premium_radio_home.setVisibility(View.GONE);
            } else {
                if (objItem.getIs_premium().equals("premium")) {
                    viewHolder.tv_premium_radio_home.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_premium_radio_home.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.tv_premium_radio_home.setVisibility(View.GONE);
        }

        // Taps follow the same rule: a premium item for a user who has not purchased opens the
        // premium dialog. Every other tap goes to the listener with the position captured at bind
        // time.
        viewHolder.ll_radio_home.setOnClickListener(view -> {
            if (Setting.isSubscription) {
                if (Setting.isPurchases) {
                    listener.onClickListener(objItem, position);
                } else {
                    if (objItem.getIs_premium().equals("premium")) {
                        methods.showPremiumDialog();
                    } else {
                        listener.onClickListener(objItem, position);
                    }
                }
            } else {
                listener.onClickListener(objItem, position);
            }
        });
    }

    /**
     * Swaps the size parameter, so "…&size=300x300" becomes "…&size=280x260". URLs without that
     * exact substring come back unchanged, and url must not be null.
     */
    public String getImageThumbSize(String url) {
        return url.replace("&size=300x300", "&size=280x260");
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_radio_home;
        private final RoundedImageView iv_radio_home;
        private final ImageView re_play_radio_home;
        private final EqualizerView equalizer_radio_home;
        private final TextView tv_title_radio_home;
        private final TextView tv_cat_radio_home;
        private final TextView tv_premium_radio_home;

        /**
         * Each child view is looked up once per holder, so binding never searches the view tree
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            iv_radio_home = view.findViewById(R.id.iv_radio_home);
            tv_premium_radio_home = view.findViewById(R.id.tv_premium_radio_home);
            re_play_radio_home = view.findViewById(R.id.re_play_radio_home);
            equalizer_radio_home = view.findViewById(R.id.equalizer_radio_home);
            tv_title_radio_home = view.findViewById(R.id.tv_title_radio_home);
            tv_cat_radio_home = view.findViewById(R.id.tv_cat_radio_home);
            ll_radio_home = view.findViewById(R.id.ll_radio_home);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemRadio item, int position);
    }
}
