/*
 * Shows TV categories in a two-column grid that loads page by page. getData requests one
 * "cat_list" page of type "tv" and appends the results, inserting null native-ad slots when
 * enabled. It then advances the page and either builds the adapter or notifies it. An endless
 * scroll listener calls getData again until a page comes back empty, and setEmpty swaps the grid
 * for an error layout with a retry button when the list is empty. Taps go through
 * Methods.showInter, whose callback opens the live TV list for the tapped category's id.
 */
package com.solvomex.rtnc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.AdapterCat;
import com.solvomex.rtnc.asyncTask.LoadCat;
import com.solvomex.rtnc.interfaces.CatListener;
import com.solvomex.rtnc.item.ItemCat;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

public class FragmentLiveTV extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment. The span lookup and scroll
     * callbacks dereference it, and onDestroy nulls it after releasing its native ads.
     */
    public static AdapterCat adapter_cat_live;
    private RecyclerView rv_cat_live;
    private GridLayoutManager grid_cat_live;
    private ProgressBar pb_cat_live;
    private FrameLayout frameLayout_cat_live;
    private ArrayList<ItemCat> arrayList_cat_live;
    private FragmentManager fm;
    private String error_msg_cat_live;
    private FloatingActionButton fab_cat_live;
    /**
     * isOver stops further page loads once a page comes back empty. isScroll tells setAdapter
     * whether to create the adapter (first load) or just notify it (later pages).
     */
    private Boolean isOver_cat_live = false, isScroll_cat_live = false;
    /**
     * The next page to request, advanced only after a non-empty page.
     */
    private int page_cat_live = 1;

    Methods methods;

    public FragmentLiveTV() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_live, container, false);

        setHasOptionsMenu(true);

        fm = getFragmentManager();

        // Replaced on the next statement by an instance carrying the ad-completion callback, which
        // is the one getData and the click handler use.
        methods = new Methods(getActivity());

        // position indexes arrayList_cat_live, the same list the adapter shows, null ad slots
        // included.
        methods = new Methods(getActivity(), (position, type) ->
                NavigationUtil.LiveTVActivity(getActivity(), arrayList_cat_live.get(position).getCid()));

        arrayList_cat_live = new ArrayList<>();
        // A recreated view pages afresh from the first page into a new adapter.
        page_cat_live = 1;
        // Resetting these makes a recreated view page from the first page again into a new
        // adapter.
        isOver_cat_live = isScroll_cat_live = false;

        frameLayout_cat_live = rootView.findViewById(R.id.fl_empty_cat_live);
        fab_cat_live = rootView.findViewById(R.id.fab_cat_live);
        pb_cat_live = rootView.findViewById(R.id.pb_cat_live);

        rv_cat_live = rootView.findViewById(R.id.tv_cat_live);
        rv_cat_live.setHasFixedSize(true);

        grid_cat_live = new GridLayoutManager(getActivity(), 2);
        grid_cat_live.setSpanCount(2);

        // ad and header rows take the full width
        grid_cat_live.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows with a view type of 1000 or more, and header rows, span both columns; every
                // other row takes one of the two cells.
                return (adapter_cat_live.getItemViewType(position) >= 1000 || adapter_cat_live.isHeader(position)) ?
                        grid_cat_live.getSpanCount() : 1;
            }
        });

        rv_cat_live.setLayoutManager(grid_cat_live);

        EndlessRecyclerViewScrollListener scrollListener_cat_live = new EndlessRecyclerViewScrollListener(grid_cat_live) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The zero-delay post runs getData after the current scroll callback returns.
                // isScroll is set so setAdapter notifies instead of replacing the adapter. Once
                // isOver is set, the adapter is only told to hide its header.
                if (getActivity() != null) {

                    if (!isOver_cat_live) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isScroll_cat_live = true;
                                getData();
                            }
                        }, 0);
                    } else {
                        adapter_cat_live.hideHeader();
                    }
                }
            }
        };

        rv_cat_live.addOnScrollListener(scrollListener_cat_live);
        rv_cat_live.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible position is past 6, for
                // example 7, and hides again at 6 or below.
                if (grid_cat_live.findFirstVisibleItemPosition() > 6) {
                    fab_cat_live.show();
                } else {
                    fab_cat_live.hide();
                }
            }
        });

        fab_cat_live.setOnClickListener(v -> rv_cat_live.smoothScrollToPosition(0));

        getData();

        return rootView;
    }

    private void getData() {
        if (methods.isNetworkAvailable()) {
            LoadCat loadCat = new LoadCat(new CatListener() {
                @Override
                public void onStart() {
                    // The spinner is shown only for the first page; later pages load while the
                    // grid stays visible.
                    if (arrayList_cat_live.size() == 0) {
                        pb_cat_live.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayListCat) {
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" shows the unauthorised-access dialog and
                            // leaves the list unchanged.
                            if (!verifyStatus.equals("-1")) {
                                // An empty page marks the end of the data. The header call is
                                // guarded because on the very first page adapter_cat_live is still
                                // null. setEmpty then shows the no-data layout only if nothing was
                                // loaded earlier.
                                if (arrayListCat.size() == 0) {
                                    isOver_cat_live = true;
                                    try {
                                        adapter_cat_live.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    error_msg_cat_live = getString(R.string.not_data);
                                    setEmpty();
                                } else {
                                    for (int i = 0; i < arrayListCat.size(); i++) {
                                        arrayList_cat_live.add(arrayListCat.get(i));
                                        // a null entry marks a native ad slot after every nativeAdShow items
                                        if (Setting.isNativeAd) {
                                            // pos is the index of the last null slot, or -1 if
                                            // there is none, so size - (pos + 1) counts the items
                                            // since it. With nativeAdShow 4, the fourth item makes
                                            // size 4, pos -1, 4 % 4 = 0, so a null goes in at
                                            // index 4. After four more items, size 9 and pos 4
                                            // give 4 again. No slot is added after the last item
                                            // of a page.
                                            int pos = arrayList_cat_live.lastIndexOf(null);
                                            if ((arrayList_cat_live.size() - (pos + 1)) % Setting.nativeAdShow == 0) {
                                                if (arrayListCat.size() - 1 != i) {
                                                    arrayList_cat_live.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // The page advances only when data arrived, so a retry after
                                    // an error asks for the same page.
                                    page_cat_live = page_cat_live + 1;
                                    pb_cat_live.setVisibility(View.INVISIBLE);
                                    setAdapter();
                                }
                            } else {
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // Any success value other than "1" counts as a server failure;
                            // setEmpty shows the server layout only if the list is still empty.
                            error_msg_cat_live = getString(R.string.server_no_conn);
                            setEmpty();
                        }
                    }
                }

            }, methods.getAPIRequest("cat_list", page_cat_live, "", "", "", "", "", "", "", "", "", "", "", "tv"));
            loadCat.execute();
        } else {
            error_msg_cat_live = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    public void setAdapter() {
        // The first load attaches a new adapter and runs setEmpty to reveal the grid; later pages
        // only notify the existing adapter.
        if (!isScroll_cat_live) {
            adapter_cat_live = new AdapterCat(getActivity(), arrayList_cat_live, new AdapterCat.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemCat item, int pos) {
                    methods.showInter(pos, "");
                }
            });
            rv_cat_live.setAdapter(adapter_cat_live);
            setEmpty();
        } else {
            adapter_cat_live.notifyDataSetChanged();
        }
    }

    /**
     * A non-empty list always shows the grid, whatever error message is stored. For an empty list,
     * the layout is chosen by comparing error_msg_cat_live with the string resources, and an
     * unrecognised message falls back to the no-data layout and text.
     */
    private void setEmpty() {
        if (arrayList_cat_live.size() > 0) {
            rv_cat_live.setVisibility(View.VISIBLE);
            pb_cat_live.setVisibility(View.INVISIBLE);
            frameLayout_cat_live.setVisibility(View.GONE);
        } else {
            pb_cat_live.setVisibility(View.INVISIBLE);
            rv_cat_live.setVisibility(View.GONE);
            frameLayout_cat_live.setVisibility(View.VISIBLE);
            // Clearing first stops repeated calls from stacking several error layouts in the
            // frame.
            frameLayout_cat_live.removeAllViews();

            View mView = null;

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (error_msg_cat_live.equals(getString(R.string.not_data))) {
                mView = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg_cat_live.equals(getString(R.string.internet_not_connected))) {
                mView = layoutInflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg_cat_live.equals(getString(R.string.server_no_conn))) {
                mView = layoutInflater.inflate(R.layout.layout_err_server, null);
            } else {
                error_msg_cat_live = getString(R.string.not_data);
                mView = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            }

            TextView tv_empty_msg = mView.findViewById(R.id.tv_empty_msg);
            tv_empty_msg.setText(error_msg_cat_live);

            // Retry hides the error frame and requests the current page again.
            mView.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameLayout_cat_live.setVisibility(View.GONE);
                    getData();
                }
            });

            frameLayout_cat_live.addView(mView);
        }
    }

    @Override
    public void onDestroy() {
        // Native ads are released before the static reference is cleared, so the shared field does
        // not keep this fragment's adapter after it is destroyed.
        if(adapter_cat_live != null){
            adapter_cat_live.destroyNativeAds();
        }
        adapter_cat_live = null;
        super.onDestroy();
    }
}
