/*
 * Shows ItemData entries as live tiles on the home screen. Each row gets the title, a thumbnail
 * resized by getImageThumbSize and loaded by Picasso, and a premium badge. The badge depends on
 * the global Setting flags and the item's isPremium. Taps always go straight to the caller's
 * RecyclerItemClickListener with the bound position; this class makes no premium check.
 */
package com.solvomex.rtnc.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeAdapterLive extends RecyclerView.Adapter {

    private final List<ItemData> arrayList;

    private final RecyclerItemClickListener listener;
    private final Methods methods;

    public HomeAdapterLive(Context ctx, List<ItemData> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
        methods = new Methods(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemData objItem = arrayList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_Live_home.setText(objItem.getTitle());
        String imageLINK = objItem.getImage_thumb();
        imageLINK = getImageThumbSize(imageLINK);
        // Picasso rejects an empty path, so an empty link becomes a non-empty string and the
        // accent-colour placeholder stays in view.
        if (imageLINK.equals("")) {
            imageLINK = "null";
        }
        Picasso.get().load(imageLINK)
                .placeholder(R.color.colorAccentLight)
                .into(viewHolder.iv_live_home);

        // The badge is visible only when subscriptions are on, nothing has been purchased and the
        // item is premium. Every other branch hides it, which also resets recycled rows.
        if (Setting.isSubscription) {
            if (Setting.isPurchases) {
                viewHolder.tv_live_home_pre.setVisibility(View.GONE);
            } else {
                if (objItem.isPremium()) {
                    viewHolder.tv_live_home_pre.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_live_home_pre.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.tv_live_home_pre.setVisibility(View.GONE);
        }

        viewHolder.rl_item_live.setOnClickListener(view -> listener.onClickListener(objItem, position));
    }

    /**
     * Rewrites the size parameter for a wide tile, so "…&size=300x300" becomes "…&size=350x200".
     * Other URLs are returned unchanged.
     */
    public String getImageThumbSize(String url) {
        return url.replace("&size=300x300", "&size=350x200");
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout rl_item_live;
        private final RoundedImageView iv_live_home;
        private final TextView tv_Live_home;
        private final TextView tv_live_home_pre;

        /**
         * Child views are found once here and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            tv_Live_home = view.findViewById(R.id.tv_live_home);
            iv_live_home = view.findViewById(R.id.iv_live_home);
            tv_live_home_pre = view.findViewById(R.id.tv_live_home_pre);
            rl_item_live = view.findViewById(R.id.rl_item_live);
        }
    }

    /**
     * Receives the tapped item and the position it had when the row was bound.
     */
    public interface RecyclerItemClickListener {
        void onClickListener(ItemData item, int position);
    }
}
