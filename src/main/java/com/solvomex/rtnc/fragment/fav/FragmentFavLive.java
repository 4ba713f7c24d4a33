/*
 * Pages through the user's favourite live channels into a grid. getData sends a LoadLive request
 * for the current page and user. The first non-empty page creates the adapter, later pages arrive
 * through the endless scroll listener and only refresh it, and an empty page ends paging. setEmpty
 * shows either the list or an error view chosen from the message, and that view's button retries.
 * The request method, the open action and the adapter are protected hooks that a subclass can
 * replace.
 */
package com.solvomex.rtnc.fragment.fav;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvomex.rtnc.R;
import com.solvomex.rtnc.adapter.AdapterLiveTv;
import com.solvomex.rtnc.asyncTask.LoadLive;
import com.solvomex.rtnc.interfaces.LiveListener;
import com.solvomex.rtnc.item.ItemData;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;
import com.solvomex.rtnc.utils.NavigationUtil;

import java.util.ArrayList;

/**
 * The user's favourite live channels, paged; a tap opens the channel's details.
 */
public class FragmentFavLive extends Fragment {

    /**
     * The same list is given to the adapter, so appending to it and notifying is enough to show a
     * new page.
     */
    protected ArrayList<ItemData> arrayList_fav;
    private AdapterLiveTv adapter_fav;
    private RecyclerView rv_fav;
    private GridLayoutManager grid_fav;
    private ProgressBar pb_fav;
    private FrameLayout frameLayout_fav;
    /**
     * isOver_fav stops further loads after an empty page; isScroll_fav switches setAdapter from
     * creating the adapter to notifying it.
     */
    private Boolean isOver_fav = false, isScroll_fav = false;
    /**
     * Advanced only after a non-empty page, so a failed request retries the same page.
     */
    private int page_fav = 1;
    private String error_msg_fav;
    private Methods methods;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav, container, false);

        // Methods gets open as its callback; the type argument is ignored.
        methods = new Methods(getActivity(), (position, type) -> open(position));

        arrayList_fav = new ArrayList<>();
        frameLayout_fav = rootView.findViewById(R.id.fl_empty_fav);
        pb_fav = rootView.findViewById(R.id.pb_fav);
        rv_fav = rootView.findViewById(R.id.rv_fav);
        grid_fav = new GridLayoutManager(getActivity(), Setting.grid);
        grid_fav.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions take the whole row and every other cell takes one span; the
                // lookup only runs once the list has an adapter, after setAdapter has assigned
                // adapter_fav.
                return adapter_fav.isHeader(position) ? grid_fav.getSpanCount() : 1;
            }
        });
        rv_fav.setLayoutManager(grid_fav);
        rv_fav.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_fav) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!isOver_fav) {
                    // Posting with no delay runs the load after the scroll callback returns rather
                    // than inside it.
                    new Handler().postDelayed(() -> {
                        isScroll_fav = true;
                        getData();
                    }, 0);
                } else {
                    adapter_fav.hideHeader();
                }
            }
        });

        getData();

        return rootView;
    }

    private void getData() {
        if (methods.isNetworkAvailable()) {
            // The request carries method(), page_fav and the id of Setting.itemUser, which must be
            // set before this runs.
            new LoadLive(new LiveListener() {
                @Override
                public void onStart() {
                    // The spinner shows only for the first load; later pages load behind the list.
                    if (arrayList_fav.size() == 0) {
                        pb_fav.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemData> arrayList) {
                    // A detached fragment has no activity, and getString below would throw.
                    if (getActivity() == null) {
                        return;
                    }
                    if (success.equals("1")) {
                        // A "-1" status shows the verify dialog and leaves the list as it is.
                        if (!verifyStatus.equals("-1")) {
                            // An empty page ends paging; the no-data view shows only if nothing loaded.
                            if (arrayList.size() == 0) {
                                isOver_fav = true;
                                if (adapter_fav != null) {
                                    adapter_fav.hideHeader();
                                }
                                error_msg_fav = getString(R.string.not_data);
                                setEmpty();
                            } else {
                                arrayList_fav.addAll(arrayList);
                                page_fav = page_fav + 1;
                                setAdapter();
                            }
                        } else {
                            pb_fav.setVisibility(View.GONE);
                            methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        // Any result other than "1" means the request or the parse failed, so the
                        // server error view is chosen.
                        error_msg_fav = getString(R.string.server_no_conn);
                        setEmpty();
                    }
                }
            }, methods.getAPIRequest(method(), page_fav, "", "", "", "", "", "", "", "",
                    Setting.itemUser.getId(), "", "", "")).execute();
        } else {
            error_msg_fav = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    protected String method() {
        return "get_favorite_Live";
    }

    protected void open(int position) {
        NavigationUtil.TVDetailsActivity(getActivity(), position, arrayList_fav);
    }

    protected AdapterLiveTv newAdapter(AdapterLiveTv.RecyclerItemClickListener listener) {
        return new AdapterLiveTv(getActivity(), arrayList_fav, listener);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setAdapter() {
        // The first load builds the adapter and calls setEmpty to hide the spinner and show the
        // list; scroll loads only refresh the adapter.
        if (!isScroll_fav) {
            adapter_fav = newAdapter((item, position) -> methods.showInter(position, ""));
            rv_fav.setAdapter(adapter_fav);
            setEmpty();
        } else {
            adapter_fav.notifyDataSetChanged();
        }
    }

    private void setEmpty() {
        pb_fav.setVisibility(View.GONE);
        if (arrayList_fav.size() > 0) {
            rv_fav.setVisibility(View.VISIBLE);
            frameLayout_fav.setVisibility(View.GONE);
        } else {
            rv_fav.setVisibility(View.GONE);
            frameLayout_fav.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated failures from stacking error views.
            frameLayout_fav.removeAllViews();
            int layout;
            // The layout is picked by comparing the message text: internet_not_connected gives the
            // internet layout, server_no_conn gives the server one, and anything else, such as
            // not_data, gives the no-data layout.
            if (error_msg_fav.equals(getString(R.string.internet_not_connected))) {
                layout = R.layout.layout_err_internet;
            } else if (error_msg_fav.equals(getString(R.string.server_no_conn))) {
                layout = R.layout.layout_err_server;
            } else {
                layout = R.layout.layout_err_nodata;
            }
            View view = getLayoutInflater().inflate(layout, frameLayout_fav, false);
            TextView txt = view.findViewById(R.id.tv_empty_msg);
            txt.setText(error_msg_fav);
            // Retry hides the error view and repeats the request for the current page_fav.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> {
                frameLayout_fav.setVisibility(View.GONE);
                getData();
            });
            frameLayout_fav.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter exists only after a non-empty page, hence the check.
        if (adapter_fav != null) {
            adapter_fav.destroyNativeAds();
        }
        super.onDestroy();
    }
}
