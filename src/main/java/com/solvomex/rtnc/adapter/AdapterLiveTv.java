package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.sharedPref.Setting;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Live channel cells with a premium badge. Null entries in the list are native ad slots (view type
 * 1000 + position); one extra row after the list is the loading header, which hideHeader empties.
 */
public class AdapterLiveTv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 0, VIEW_PROG = 1, VIEW_AD = 1000;

    private final Context context;
    private final ArrayList<ItemData> arrayList;
    private final RecyclerItemClickListener listener;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private boolean isHeaderVisible = true;
    private final int layout;
    private final String thumbSize;

    public AdapterLiveTv(Context context, ArrayList<ItemData> arrayList, RecyclerItemClickListener listener) {
        this(context, arrayList, listener, R.layout.row_live_tv, "&size=350x200");
    }

    /**
     * The same cells in another row layout (with the same view ids) and thumbnail size.
     */
    protected AdapterLiveTv(Context context, ArrayList<ItemData> arrayList, RecyclerItemClickListener listener, int layout, String thumbSize) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
        this.layout = layout;
        this.thumbSize = thumbSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new ViewHolder(inflater.inflate(layout, parent, false));
        } else if (viewType == VIEW_PROG) {
            return new ProgressViewHolder(inflater.inflate(R.layout.row_progress, parent, false));
        } else {
            AdViewHolder adViewHolder = new AdViewHolder(inflater.inflate(R.layout.row_native_ad, parent, false));
            loadNativeAd(adViewHolder.fl_native_ad);
            return adViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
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

            viewHolder.rl_live_tv.setOnClickListener(view -> listener.onClickListener(objItem, position));
        } else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).pb_row.setVisibility(isHeaderVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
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
        notifyItemChanged(arrayList.size());
    }

    // Only AdMob native ads are requested; for other networks the slot stays empty, as it does
    // when no ad comes.
    private void loadNativeAd(FrameLayout container) {
        if (Setting.natveAdType.equals("admob") && !Setting.isPurchases) {
            new AdLoader.Builder(context, Setting.nativeAdID).forNativeAd(nativeAd -> {
                nativeAds.add(nativeAd);
                NativeAdView adView = new NativeAdView(context);
                TextView tv_headline = new TextView(context);
                tv_headline.setText(nativeAd.getHeadline());
                adView.addView(tv_headline);
                adView.setHeadlineView(tv_headline);
                adView.setNativeAd(nativeAd);
                container.addView(adView);
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    public void destroyNativeAds() {
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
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

    public interface RecyclerItemClickListener {
        void onClickListener(ItemData item, int position);
    }
}
