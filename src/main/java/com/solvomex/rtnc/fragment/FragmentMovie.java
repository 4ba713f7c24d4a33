/*
 * Shows movie categories in a two-column grid, loaded page by page from the "cat_list" request
 * filtered to the "movie" type. onCreateView resets the paging state and wires the grid, the
 * endless-scroll listener and the scroll-to-top button, then calls getData for the first page.
 * getData appends each fetched batch to arrayList_movie_cat, with null slots between items when
 * Setting.isNativeAd is set. setAdapter then either builds the adapter once or refreshes it after
 * later pages. When nothing is loaded, setEmpty swaps the list for an error panel whose retry
 * button calls getData again, and onDestroy releases the static adapter.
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

import androidx.annotation.NonNull;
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

public class FragmentMovie extends Fragment {

    Methods methods;
    private FrameLayout frameLayout_movie_cat;
    private FloatingActionButton fab_movie_cat;
    private RecyclerView rv_movie_cat;
    /**
     * Static, so it is shared rather than owned by one view, and the span lookup and scroll
     * listener read it. It stays null until the first non-empty page reaches setAdapter, and
     * onDestroy sets it back to null.
     */
    public static AdapterCat adapter_movie_cat;
    private ArrayList<ItemCat> arrayList_movie_cat;
    private GridLayoutManager grid_movie_cat;
    private String error_msg_movie_cat;
    private ProgressBar pb_movie_cat;
    private FragmentManager fm;
    /**
     * isOver_movie_cat becomes true once a page comes back empty, which stops further paging.
     * isScroll_movie_cat tells setAdapter to refresh the existing adapter instead of creating a
     * new one.
     */
    private Boolean isOver_movie_cat = false, isScroll_movie_cat = false;
    /**
     * Page number sent with the next request; it advances only after a successful non-empty page.
     */
    private int page_movie_cat = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movie, container, false);

        setHasOptionsMenu(true);

        fm = getFragmentManager();
        methods = new Methods(getActivity());
        // The listener takes a position in arrayList_movie_cat and opens MovieActivity with that
        // entry's cid. The position must therefore index the full list, null slots included, and
        // must land on a non-null entry.
        methods = new Methods(getActivity(), (position, type) -> NavigationUtil.MovieActivity(getActivity(),arrayList_movie_cat.get(position).getCid()));

        arrayList_movie_cat = new ArrayList<>();
        // A recreated view pages afresh from the first page into a new adapter.
        page_movie_cat = 1;
        isOver_movie_cat = isScroll_movie_cat = false;

        frameLayout_movie_cat = view.findViewById(R.id.fl_empty_movie_cat);
        fab_movie_cat = view.findViewById(R.id.fab_movie_cat);
        pb_movie_cat = view.findViewById(R.id.pb_movie_cat);
        rv_movie_cat = view.findViewById(R.id.rv_movie_cat);

        rv_movie_cat.setHasFixedSize(true);
        grid_movie_cat = new GridLayoutManager(getActivity(), 2);
        grid_movie_cat.setSpanCount(2);
        // Items with a view type of 1000 or more, or that the adapter reports as a header, fill
        // the whole two-column row; every other cell takes one column. The lookup reads the static
        // adapter field.
        grid_movie_cat.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter_movie_cat.getItemViewType(position) >= 1000
                        || adapter_movie_cat.isHeader(position)) ? grid_movie_cat.getSpanCount() : 1;
            }
        });
        rv_movie_cat.setLayoutManager(grid_movie_cat);

        // Posting with zero delay runs getData on a later pass of the current thread's message
        // queue instead of inside the scroll callback. isScroll_movie_cat is set first so the
        // result refreshes the current adapter. Once a page has come back empty, the adapter
        // header is hidden instead of requesting more.
        rv_movie_cat.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_movie_cat) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (getActivity() != null) {
                    if (!isOver_movie_cat) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isScroll_movie_cat = true;
                                getData();
                            }
                        }, 0);

                    } else {
                        adapter_movie_cat.hideHeader();
                    }
                }
            }
        });

        rv_movie_cat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll-to-top button shows only from first visible position 7 onward and
                // hides again nearer the top.
                if (grid_movie_cat.findFirstVisibleItemPosition() > 6) {
                    fab_movie_cat.show();
                } else {
                    fab_movie_cat.hide();
                }
            }
        });

        fab_movie_cat.setOnClickListener(view1 -> rv_movie_cat.smoothScrollToPosition(0));

        getData();

        return view;
    }

    /**
     * With no network it skips the request and shows the internet error panel. Otherwise LoadCat
     * runs the "cat_list" request for page_movie_cat with the "movie" type and reports through the
     * listener.
     */
    private void getData() {
        if (methods.isNetworkAvailable()) {
            new LoadCat(new CatListener() {
                @Override
                public void onStart() {
                    // The spinner appears only for the first load; later pages keep the existing
                    // list on screen.
                    if (arrayList_movie_cat.size() == 0) {
                        pb_movie_cat.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayListCat) {
                    // The result can arrive after the fragment has left its activity; this check
                    // keeps getString and the view updates from running then.
                    if (getActivity() != null) {
                        // Only a success value of "1" lets the payload be used; anything else
                        // shows the server error panel. A verifyStatus of "-1" shows the
                        // unauthorized-access dialog with the server message and leaves the list
                        // untouched.
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                if (arrayListCat.size() == 0) {
                                    isOver_movie_cat = true;
                                    // If the very first page is empty the adapter is still null,
                                    // so hideHeader throws and the exception is caught. setEmpty
                                    // then shows the no-data panel only if the list is still
                                    // empty; otherwise the loaded rows stay visible.
                                    try {
                                        adapter_movie_cat.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    error_msg_movie_cat = getString(R.string.not_data);
                                    setEmpty();
                                } else {
                                    // A null slot is appended after every Setting.nativeAdShow
                                    // real items, counted from the last null in the list, but
                                    // never after the final item of a batch. Example with
                                    // nativeAdShow 4 and an empty list: items fill indexes 0 to 3.
                                    // After the fourth, the count since the last null (none, index
                                    // -1) is 4, so a null goes at index 4, and the next item at 5
                                    // restarts the count at 1. If a batch ends exactly on a
                                    // multiple, the count carries over, so the next null comes
                                    // after 8.
                                    for (int i = 0; i < arrayListCat.size(); i++) {
                                        arrayList_movie_cat.add(arrayListCat.get(i));
                                        if (Setting.isNativeAd) {
                                            int lastPosition = arrayList_movie_cat.lastIndexOf(null);
                                            int lastAdsPosition = arrayList_movie_cat.size() - (lastPosition + 1);
                                            if (lastAdsPosition % Setting.nativeAdShow == 0 && (arrayListCat.size() - 1) != i) {
                                                arrayList_movie_cat.add(null);
                                            }
                                        }
                                    }
                                    // Because the page advances only here, a failed or empty page
                                    // is requested again on retry.
                                    page_movie_cat = page_movie_cat + 1;
                                    pb_movie_cat.setVisibility(View.INVISIBLE);
                                    setAdapter();
                                }
                            } else {
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            error_msg_movie_cat = getString(R.string.server_no_conn);
                            setEmpty();
                        }
                    }

                }
            }, methods.getAPIRequest("cat_list", page_movie_cat, "", "", "", "", "", "", "", "", "", "", "", "movie")).execute();
        } else {
            error_msg_movie_cat = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    /**
     * The first result (isScroll_movie_cat false) creates and attaches the adapter, whose clicks
     * pass the position to methods.showInter. Results triggered by scrolling only notify the
     * existing adapter that the list has grown.
     */
    public void setAdapter() {
        if (!isScroll_movie_cat) {
            adapter_movie_cat = new AdapterCat(getActivity(), arrayList_movie_cat, (itemCat, position) -> methods.showInter(position, ""));
            rv_movie_cat.setAdapter(adapter_movie_cat);
            setEmpty();
        } else {
            adapter_movie_cat.notifyDataSetChanged();
        }
    }

    /**
     * With any entries loaded it shows the list. Otherwise it hides the list and spinner and fills
     * the frame with an error layout chosen by comparing error_msg_movie_cat to the string
     * resources. An unrecognized message falls back to the no-data layout and text.
     */
    private void setEmpty() {
        if (arrayList_movie_cat.size() > 0) {
            rv_movie_cat.setVisibility(View.VISIBLE);
            pb_movie_cat.setVisibility(View.INVISIBLE);
            frameLayout_movie_cat.setVisibility(View.GONE);
        } else {
            pb_movie_cat.setVisibility(View.INVISIBLE);
            rv_movie_cat.setVisibility(View.GONE);
            frameLayout_movie_cat.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking several error panels in the frame.
            frameLayout_movie_cat.removeAllViews();

            View view;
            TextView textView_msg;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (error_msg_movie_cat.equals(getString(R.string.not_data))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg_movie_cat.equals(getString(R.string.internet_not_connected))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg_movie_cat.equals(getString(R.string.server_no_conn))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                error_msg_movie_cat = getString(R.string.not_data);
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            textView_msg = view.findViewById(R.id.tv_empty_msg);
            textView_msg.setText(error_msg_movie_cat);
            // Retry hides the panel and requests the current page again, leaving
            // isScroll_movie_cat as it was.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameLayout_movie_cat.setVisibility(View.GONE);
                    getData();
                }
            });
            frameLayout_movie_cat.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        // destroyNativeAds runs on the adapter before the static reference is cleared, so the next
        // view starts with a fresh adapter.
        if (adapter_movie_cat != null) {
            adapter_movie_cat.destroyNativeAds();
        }
        adapter_movie_cat = null;
        super.onDestroy();
    }

}
