package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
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
 * the premium dialog instead of the listener. Null entries in the list are native ad slots (view
 * type 1000 + position); one extra row after the list is the loading header, which hideHeader
 * empties.
 */
public class AdapterRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 0, VIEW_PROG = 1, VIEW_AD = 1000;

    private final Context context;
    private final ArrayList<ItemRadio> arrayList;
    private final RecyclerItemClickListener listener;
    private final Methods methods;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private boolean isHeaderVisible = true;

    public AdapterRadio(Context context, ArrayList<ItemRadio> arrayList, RecyclerItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
        methods = new Methods(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new ViewHolder(inflater.inflate(R.layout.row_radio, parent, false));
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
            final ItemRadio objItem = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tv_radio_title.setText(objItem.getTitle());
            viewHolder.tv_radio_cat.setText(objItem.getCategory_name());

            boolean isPlaying = PlayerService.getIsPlayling()
                    && Setting.arrayList_play.get(Setting.playPos).getId().equals(objItem.getId());
            viewHolder.equalizer_radio.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
            viewHolder.iv_radio_play.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
            if (isPlaying) {
                viewHolder.equalizer_radio.animateBars();
            } else {
                viewHolder.equalizer_radio.stopBars();
            }

            // Picasso throws on an empty path; "null" just fails and keeps the placeholder.
            String imageLINK = objItem.getImage_thumb().replace("&size=300x300", "&size=280x260");
            Picasso.get().load(imageLINK.equals("") ? "null" : imageLINK)
                    .placeholder(Setting.isDarkMode ? R.drawable.placeholder_song_night : R.drawable.placeholder_song_light)
                    .into(viewHolder.iv_radio);

            boolean isLocked = Setting.isSubscription && !Setting.isPurchases && objItem.getIs_premium().equals("premium");
            viewHolder.tv_radio_pre.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            viewHolder.ll_radio.setOnClickListener(view -> {
                if (isLocked) {
                    methods.showPremiumDialog();
                } else {
                    listener.onClickListener(objItem, position);
                }
            });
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

    // The ad-free list holds the same objects, so a row's station is found by identity.
    public int getRealPos(int position, ArrayList<ItemRadio> arrayListTemp) {
        return arrayListTemp.indexOf(arrayList.get(position));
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
        void onClickListener(ItemRadio item, int position);
    }
}
