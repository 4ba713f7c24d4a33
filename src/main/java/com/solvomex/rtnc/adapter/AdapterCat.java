/*
 * Binds category cells for the shared ad and progress rows of AdRowsAdapter: each cell shows the
 * name and thumbnail, picks its placeholder by dark mode, and reports taps with the item and its
 * row position to the listener.
 */
package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemCat;
import com.solvomex.rtnc.sharedPref.Setting;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Category cells.
 */
public class AdapterCat extends AdRowsAdapter<ItemCat> {

    private final RecyclerItemClickListener listener;

    public AdapterCat(Context context, ArrayList<ItemCat> arrayList, RecyclerItemClickListener listener) {
        super(context, arrayList);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.row_cat, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        // Null entries take the ad view type and are never bound here, so this get always returns
        // a category.
        final ItemCat objItem = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_cat.setText(objItem.getCat_name());
        // Picasso throws on an empty path; "null" just fails and keeps the placeholder.
        String imageLINK = objItem.getCat_thumb().equals("") ? "null" : objItem.getCat_thumb();
        Picasso.get().load(imageLINK)
                .placeholder(Setting.isDarkMode ? R.drawable.placeholder_folder_night : R.drawable.placeholder_folder_light)
                .into(viewHolder.iv_cat);

        // The position is the row's index in arrayList, which counts ad slots, so it differs from
        // the index among categories once an ad slot comes before the row; the listener is set on
        // every bind so a recycled cell reports its current item.
        viewHolder.ll_cat.setOnClickListener(view -> listener.onClickListener(objItem, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_cat;
        private final RoundedImageView iv_cat;
        private final TextView tv_cat;

        public ViewHolder(View view) {
            super(view);
            ll_cat = view.findViewById(R.id.ll_cat);
            iv_cat = view.findViewById(R.id.iv_cat);
            tv_cat = view.findViewById(R.id.tv_cat);
        }
    }

    /**
     * Receives the tapped category and its row position, ad slots included.
     */
    public interface RecyclerItemClickListener {
        void onClickListener(ItemCat item, int position);
    }
}
