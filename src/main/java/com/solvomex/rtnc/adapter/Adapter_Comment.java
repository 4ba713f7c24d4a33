/*
 * Shows comment rows for a paged comment list, followed by one progress row that stays until
 * hideHeader turns it off. It has no ad slots, and hideHeader hides the bar directly through the
 * last progress holder created instead of notifying the adapter.
 */
package com.solvomex.rtnc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.itemComment;

import java.util.ArrayList;

/**
 * Comment rows followed by one progress row (the header) that shows while more pages may come.
 */
public class Adapter_Comment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<itemComment> arrayList;
    /**
     * VIEW_PROG is 0 here, the reverse of AdRowsAdapter; the two values only need to differ within
     * this adapter.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;
    /**
     * The most recently created progress holder, kept so hideHeader can reach its bar without a
     * rebind.
     */
    private ProgressViewHolder progressViewHolder;
    private boolean isHeaderShown = true;

    public Adapter_Comment(ArrayList<itemComment> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_progress, parent, false);
            progressViewHolder = new ProgressViewHolder(view);
            return progressViewHolder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item holders only come from positions below arrayList.size(), so this get is in range.
        if (holder instanceof ViewHolder) {
            itemComment comment = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_comment_name.setText(comment.getUserName());
            viewHolder.tv_comment_date.setText(comment.getCommentDate());
            viewHolder.tv_comment_text.setText(comment.getCommentText());
        } else {
            ((ProgressViewHolder) holder).progressBar.setVisibility(isHeaderShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 20 comments give 21 rows, the last at index 20 being the progress row; with no
        // comments only that row shows.
        return arrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_PROG : VIEW_ITEM;
    }

    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    public void hideHeader() {
        // The flag covers later binds, the direct change covers the row already on screen, and the
        // null check skips it when no progress holder has been created yet.
        isHeaderShown = false;
        if (progressViewHolder != null) {
            progressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_comment_name;
        private final TextView tv_comment_date;
        private final TextView tv_comment_text;

        public ViewHolder(View view) {
            super(view);
            tv_comment_name = view.findViewById(R.id.tv_comment_name);
            tv_comment_date = view.findViewById(R.id.tv_comment_date);
            tv_comment_text = view.findViewById(R.id.tv_comment_text);
        }
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.pb_comment_more);
        }
    }
}
