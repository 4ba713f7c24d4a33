/*
 * Binds radio station rows for AdRowsAdapter: title, category, thumbnail, premium badge, and
 * either a play icon or an animated equalizer depending on whether the player is on this station.
 * The playing check reads the playback state of PlayerService and the shared play queue in Setting
 * at bind time, so a row changes only when it is rebound. Taps on locked stations open the premium
 * dialog through Methods and others go to the listener, while getRealPos turns a row position into
 * an index in another list of the same stations.
 */
package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.PlayerService;
import com.solvomex.rtnc.item.ItemRadio;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.squareup.picasso.Picasso;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.ArrayList;

/**
 * Radio rows; the playing station shows an equalizer, and an unpurchased premium station opens
 * the premium dialog instead of the listener.
 */
public class AdapterRadio extends AdRowsAdapter<ItemRadio> {

    private final RecyclerItemClickListener listener;
    /**
     * Built once per adapter from the constructor context; here it only shows the premium dialog.
     */
    private final Methods methods;

    public AdapterRadio(Context context, ArrayList<ItemRadio> arrayList, RecyclerItemClickListener listener) {
        super(context, arrayList);
        this.listener = listener;
        methods = new Methods(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.row_radio, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        final ItemRadio objItem = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_radio_title.setText(objItem.getTitle());
        viewHolder.tv_radio_cat.setText(objItem.getCategory_name());

        // Matched by station id against the queue entry at playPos, so the same station shows as
        // playing in any list; the short-circuit && reads the queue only while something plays.
        boolean isPlaying = PlayerService.getIsPlaying()
                && Setting.arrayList_play.get(Setting.playPos).getId().equals(objItem.getId());
        viewHolder.equalizer_radio.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        viewHolder.iv_radio_play.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        if (isPlaying) {
            // Bars are started or stopped on every bind because a recycled row may still be
            // animating from the station it showed before.
            viewHolder.equalizer_radio.animateBars();
        } else {
            viewHolder.equalizer_radio.stopBars();
        }

        // Picasso throws on an empty path; "null" just fails and keeps the placeholder.
        String imageLINK = objItem.getImage_thumb().replace("&size=300x300", "&size=280x260");
        Picasso.get().load(imageLINK.equals("") ? "null" : imageLINK)
                .placeholder(Setting.isDarkMode ? R.drawable.placeholder_song_night : R.drawable.placeholder_song_light)
                .into(viewHolder.iv_radio);

        // Read once at bind and captured by the click lambda, so a change of lock shows only after
        // the row is rebound.
        boolean isLocked = objItem.isLocked();
        viewHolder.tv_radio_pre.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        viewHolder.ll_radio.setOnClickListener(view -> {
            if (isLocked) {
                methods.showPremiumDialog();
            } else {
                listener.onClickListener(objItem, position);
            }
        });
    }

    // The ad-free list holds the same objects, so a row's station is found by identity.
    public int getRealPos(int position, ArrayList<ItemRadio> arrayListTemp) {
        // Example: rows [A, B, null, C] with arrayListTemp [A, B, C]: row 3 holds C and returns 2.
        // A station absent from arrayListTemp gives -1.
        return arrayListTemp.indexOf(arrayList.get(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_radio;
        private final RoundedImageView iv_radio;
        private final TextView tv_radio_title;
        private final TextView tv_radio_cat;
        private final TextView tv_radio_pre;
        private final ImageView iv_radio_play;
        private final EqualizerView equalizer_radio;

        public ViewHolder(View view) {
            super(view);
            ll_radio = view.findViewById(R.id.ll_radio);
            iv_radio = view.findViewById(R.id.iv_radio);
            tv_radio_title = view.findViewById(R.id.tv_radio_title);
            tv_radio_cat = view.findViewById(R.id.tv_radio_cat);
            tv_radio_pre = view.findViewById(R.id.tv_radio_pre);
            iv_radio_play = view.findViewById(R.id.iv_radio_play);
            equalizer_radio = view.findViewById(R.id.equalizer_radio);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemRadio item, int position);
    }
}
