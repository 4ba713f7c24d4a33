/*
 * Base for the paged list adapters: subclasses supply the item row holder and its binding, while
 * this class decides each position's row kind, fills ad slots and drives the trailing progress
 * row. getItemViewType maps the shared list to three kinds, onCreateViewHolder builds the matching
 * holder and starts an ad request for each new ad holder, and onBindViewHolder passes only item
 * rows on to onBindItem. Both this class and its subclasses read arrayList directly, so row count
 * and positions follow its current contents.
 */
package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.sharedPref.Setting;

import java.util.ArrayList;

/**
 * Rows of the paged lists. Null entries in the list are native ad slots (view type 1000 +
 * position); one extra row after the list is the loading header, which hideHeader empties.
 */
public abstract class AdRowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Ad types add the position to VIEW_AD, so with positions never negative they cannot collide
     * with VIEW_ITEM or VIEW_PROG; onCreateViewHolder treats every type other than these two as an
     * ad.
     */
    private static final int VIEW_ITEM = 0, VIEW_PROG = 1, VIEW_AD = 1000;

    protected final Context context;
    protected final ArrayList<T> arrayList;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    /**
     * Cleared by hideHeader; nothing in this class sets it back to true.
     */
    private boolean isHeaderVisible = true;

    protected AdRowsAdapter(Context context, ArrayList<T> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return onCreateItemHolder(inflater, parent);
        } else if (viewType == VIEW_PROG) {
            return new ProgressViewHolder(inflater.inflate(R.layout.row_progress, parent, false));
        } else {
            // The ad is requested when the holder is created, not on bind, so a reused ad holder
            // keeps the ad already in its frame; with one type per position, that holder only ever
            // returns to its own position.
            AdViewHolder adViewHolder = new AdViewHolder(inflater.inflate(R.layout.row_native_ad, parent, false));
            loadNativeAd(adViewHolder.fl_native_ad);
            return adViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).pb_row.setVisibility(isHeaderVisible ? View.VISIBLE : View.GONE);
        } else if (!(holder instanceof AdViewHolder)) {
            // Ad holders get no binding here because their content comes from the load callback
            // set up at creation; the position is passed unchanged, so it still counts ad slots.
            onBindItem(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the progress header at index size, so an empty list still shows one
        // row.
        return arrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test must come first, since arrayList.get(size) would be out of range.
        // Example: with 10 entries and a null at 4, position 10 gives VIEW_PROG, position 4 gives
        // 1004 and the rest VIEW_ITEM.
        if (isHeader(position)) {
            return VIEW_PROG;
        } else if (arrayList.get(position) == null) {
            return VIEW_AD + position;
        } else {
            return VIEW_ITEM;
        }
    }

    public boolean isHeader(int position) {
        return position == arrayList.size();
    }

    public void hideHeader() {
        isHeaderVisible = false;
        // Rebinding the header row makes onBindViewHolder hide its progress bar; the row itself
        // stays in the count.
        notifyItemChanged(arrayList.size());
    }

    // Only AdMob native ads are requested; for other networks the slot stays empty, as it does
    // when no ad comes.
    private void loadNativeAd(FrameLayout container) {
        if (Setting.nativeAdType.equals("admob") && !Setting.isPurchases) {
            new AdLoader.Builder(context, Setting.nativeAdID).forNativeAd(nativeAd -> {
                // Kept so destroyNativeAds can release it later.
                nativeAds.add(nativeAd);
                NativeAdView adView = new NativeAdView(context);
                TextView tv_headline = new TextView(context);
                tv_headline.setText(nativeAd.getHeadline());
                adView.addView(tv_headline);
                // The headline view is registered before setNativeAd, the order the Google Mobile
                // Ads SDK expects for asset views.
                adView.setHeadlineView(tv_headline);
                adView.setNativeAd(nativeAd);
                container.addView(adView);
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Destroys every ad received so far and empties the list, so a second call does no extra work;
     * ads that arrive afterwards are held until the next call.
     */
    public void destroyNativeAds() {
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        private final ProgressBar pb_row;

        public ProgressViewHolder(View view) {
            super(view);
            pb_row = view.findViewById(R.id.pb_row);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout fl_native_ad;

        public AdViewHolder(View view) {
            super(view);
            fl_native_ad = view.findViewById(R.id.fl_native_ad);
        }
    }
}
