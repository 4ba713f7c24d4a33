/*
 * Binds channel cells on top of AdRowsAdapter: each cell shows a title, a thumbnail resized
 * through its URL, and a premium badge, and reports taps to the listener. The public constructor
 * fixes the row layout and size; the protected one lets a subclass reuse the same binding with
 * another layout and size, which onCreateItemHolder and onBindItem read from the fields.
 */
package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.sharedPref.Setting;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Live channel cells with a premium badge.
 */
public class AdapterLiveTv extends AdRowsAdapter<ItemData> {

    private final RecyclerItemClickListener listener;
    private final int layout;
    /**
     * Replaces the "&size=300x300" part of thumbnail URLs; the public constructor uses
     * "&size=350x200".
     */
    private final String thumbSize;

    public AdapterLiveTv(Context context, ArrayList<ItemData> arrayList, RecyclerItemClickListener listener) {
        this(context, arrayList, listener, R.layout.row_live_tv, "&size=350x200");
    }

    /**
     * The same cells in another row layout (with the same view ids) and thumbnail size.
     */
    protected AdapterLiveTv(Context context, ArrayList<ItemData> arrayList, RecyclerItemClickListener listener, int layout, String thumbSize) {
        super(context, arrayList);
        this.listener = listener;
        this.layout = layout;
        this.thumbSize = thumbSize;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        final ItemData objItem = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_live_tv_title.setText(objItem.getTitle());
        // Picasso throws on an empty path; "null" just fails and keeps the placeholder.
        String imageLINK = objItem.getImage_thumb().replace("&size=300x300", thumbSize);
        Picasso.get().load(imageLINK.equals("") ? "null" : imageLINK)
                .placeholder(R.color.colorAccentLight)
                .into(viewHolder.iv_live_tv);

        // The badge shows only with subscriptions on, no purchase, and a premium item.
        viewHolder.tv_live_tv_pre.setVisibility(Setting.isSubscription && !Setting.isPurchases && objItem.isPremium() ? View.VISIBLE : View.GONE);

        // Taps reach the listener for premium items too; the badge only changes what the cell
        // shows.
        viewHolder.rl_live_tv.setOnClickListener(view -> listener.onClickListener(objItem, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rl_live_tv;
        private final RoundedImageView iv_live_tv;
        private final TextView tv_live_tv_title;
        private final TextView tv_live_tv_pre;

        public ViewHolder(View view) {
            super(view);
            rl_live_tv = view.findViewById(R.id.rl_live_tv);
            iv_live_tv = view.findViewById(R.id.iv_live_tv);
            tv_live_tv_title = view.findViewById(R.id.tv_live_tv_title);
            tv_live_tv_pre = view.findViewById(R.id.tv_live_tv_pre);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemData item, int position);
    }
}
