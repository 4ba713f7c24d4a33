/*
 * Builds the pages of a home-screen banner carousel from a list of banner items, inflating one
 * view per position that shows the banner's title and description, an image loaded with Picasso,
 * and a background colored by LoadColor from the same image URL. A tap hands the position and
 * banner type to Methods.showInter, which was constructed with this adapter's listener. The
 * listener chooses a detail activity by type and starts it with the banner's id and title. The
 * constructor's list is given to the superclass and read by index everywhere, so positions must
 * stay valid for it.
 */
package com.solvomex.rtnc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.activity.BannerByLiveActivity;
import com.solvomex.rtnc.activity.BannerByMovieActivity;
import com.solvomex.rtnc.activity.BannerByNewsActivity;
import com.solvomex.rtnc.activity.BannerByRadioActivity;
import com.solvomex.rtnc.interfaces.InterAdListener;
import com.solvomex.rtnc.item.ItemHomeBanner;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.LoadColor;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.EnchantedViewPagerAdapter;

import java.util.ArrayList;

public class HomePagerAdapter extends EnchantedViewPagerAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    private final ArrayList<ItemHomeBanner> arrayList;
    private final Methods methods;

    /**
     * Any type other than radio, news or movie falls to the live activity, and a null type would
     * throw in the string switch.
     */
    InterAdListener interAdListener = new InterAdListener() {
        @Override
        public void onClick(int position, String type) {

            Intent intent;
            switch (type) {
                case "radio":
                    intent = new Intent(mContext, BannerByRadioActivity.class);
                    break;
                case "news":
                    intent = new Intent(mContext, BannerByNewsActivity.class);
                    break;
                case "movie":
                    intent = new Intent(mContext, BannerByMovieActivity.class);
                    break;
                default:
                    intent = new Intent(mContext, BannerByLiveActivity.class);
                    break;
            }

            // The position indexes the same shared list, so it must still be in range when the
            // callback runs.
            intent.putExtra("banner_id", arrayList.get(position).getId());
            intent.putExtra("name", arrayList.get(position).getTitle());
            mContext.startActivity(intent);
        }
    };

    public HomePagerAdapter(Context context, ArrayList<ItemHomeBanner> arrayList) {
        super(arrayList);
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.arrayList = arrayList;
        // Field initializers run before this constructor body, so interAdListener is already
        // non-null when passed here.
        methods = new Methods(context, interAdListener);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.item_home_banner, container, false);

        TextView titleView = view.findViewById(R.id.tv_home_banner);
        TextView descView = view.findViewById(R.id.tv_home_banner_desc);
        ImageView imageView = view.findViewById(R.id.iv_home_banner);
        View viewBg = view.findViewById(R.id.view_home_banner);

        titleView.setText(arrayList.get(position).getTitle());
        descView.setText(arrayList.get(position).getDesc());

        // The placeholder follows the global dark-mode flag at the moment the page is built.
        if (Setting.isDarkMode) {
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.drawable.placeholder_folder_night).into(imageView);
        } else {
            Picasso.get().load(arrayList.get(position).getImage()).placeholder(R.drawable.placeholder_folder_light).into(imageView);
        }

        new LoadColor(mContext, viewBg).execute(arrayList.get(position).getImage());

        // The final position is captured, so each page reports its own banner on click.
        view.setOnClickListener(v -> methods.showInter(position, arrayList.get(position).getType()));
        // Tags each page with a fixed prefix plus its position, for example
        // ENCHANTED_VIEWPAGER_POSITION3 for position 3.
        view.setTag("ENCHANTED_VIEWPAGER_POSITION" + position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // The page key is the view itself, so an identity check is enough.
        return v == obj;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page stale on notifyDataSetChanged, so all pages are rebuilt
        // instead of reused.
        return POSITION_NONE;
    }
}
