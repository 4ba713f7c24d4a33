/*
 * Binds news rows for AdRowsAdapter, showing only the title and sending taps to the listener with
 * the item and its row position.
 */
package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemNews;

import java.util.ArrayList;

/**
 * News rows.
 */
public class AdapterNews extends AdRowsAdapter<ItemNews> {

    private final RecyclerItemClickListener listener;

    public AdapterNews(Context context, ArrayList<ItemNews> arrayList, RecyclerItemClickListener listener) {
        super(context, arrayList);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.row_news, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, final int position) {
        // Null entries take the ad view type, so only real news items reach this method; the
        // position still counts any ad slots before it.
        final ItemNews objItem = arrayList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.tv_news_title.setText(objItem.getNews_name());
        // Set anew on every bind so a recycled row reports its current item, not the one it showed
        // before.
        viewHolder.ll_news.setOnClickListener(view -> listener.onClickListener(objItem, position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_news;
        private final TextView tv_news_title;

        public ViewHolder(View view) {
            super(view);
            ll_news = view.findViewById(R.id.ll_news);
            tv_news_title = view.findViewById(R.id.tv_news_title);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemNews item, int position);
    }
}
