/*
 * Shows news items in a one-column list, loaded page by page from the "news_list" request.
 * onCreateView resets the paging state and wires the grid, the endless-scroll listener and the
 * scroll-to-top button, then calls getData for the first page. getData appends each fetched batch
 * to arrayList_news, with null slots between items when Setting.isNativeAd is set. setAdapter then
 * either builds the adapter once or refreshes it after later pages. When nothing is loaded,
 * setEmpty swaps the list for an error panel whose retry button calls getData again, and onDestroy
 * releases the static adapter.
 */
package com.solvomex.rtnc.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.solvomex.rtnc.activity.NewsWebActivity;
import com.solvomex.rtnc.adapter.AdapterNews;
import com.solvomex.rtnc.asyncTask.LoadNews;
import com.solvomex.rtnc.interfaces.NewsListener;
import com.solvomex.rtnc.item.ItemNews;
import com.solvomex.rtnc.methods.Methods;
import com.solvomex.rtnc.sharedPref.Setting;
import com.solvomex.rtnc.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

public class FragmentNews extends Fragment {

    Methods methods;
    private FrameLayout frameLayout_news;
    private FloatingActionButton fab_news;
    private RecyclerView rv_news;
    /**
     * Static, so it is shared rather than owned by one view, and the span lookup and scroll
     * listener read it. It stays null until the first non-empty page reaches setAdapter, and
     * onDestroy sets it back to null.
     */
    public static AdapterNews adapter_news;
    private ArrayList<ItemNews> arrayList_news;
    private GridLayoutManager grid_news;
    private String error_msg_news;
    private ProgressBar pb_news;
    private FragmentManager fm;
    /**
     * isOver_news becomes true once a page comes back empty, which stops further paging.
     * isScroll_news makes setAdapter refresh the existing adapter rather than build a new one.
     */
    private Boolean isOver_news = false, isScroll_news = false;
    /**
     * Page number sent with the next request; it advances only after a successful non-empty page.
     */
    private int page_news = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);

        setHasOptionsMenu(true);

        fm = getFragmentManager();
        methods = new Methods(getActivity());
        // Opens NewsWebActivity with the entry's news URL in the "URL" extra. The position must
        // index arrayList_news, null slots included, and must land on a non-null entry.
        methods = new Methods(getActivity(), (position, type) -> {
            Intent intent = new Intent(getActivity(), NewsWebActivity.class);
            intent.putExtra("URL", arrayList_news.get(position).getNews_url());
            startActivity(intent);
        });

        arrayList_news = new ArrayList<>();
        // A recreated view pages afresh from the first page into a new adapter.
        page_news = 1;
        isOver_news = isScroll_news = false;

        frameLayout_news = view.findViewById(R.id.fl_empty_news);
        fab_news = view.findViewById(R.id.fab_news);
        pb_news = view.findViewById(R.id.pb_news);
        rv_news = view.findViewById(R.id.rv_news);

        // With a single column, both branches of the span lookup give 1, so each item gets its own
        // row.
        grid_news = new GridLayoutManager(getActivity(), 1);
        grid_news.setSpanCount(1);
        grid_news.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter_news.getItemViewType(position) >= 1000
                        || adapter_news.isHeader(position)) ? grid_news.getSpanCount() : 1;
            }
        });

        rv_news.setHasFixedSize(true);
        rv_news.setLayoutManager(grid_news);

        // Posting with zero delay runs getData on a later pass of the current thread's message
        // queue instead of inside the scroll callback. isScroll_news is set first so the result
        // only refreshes the adapter. After an empty page, the header is hidden instead.
        rv_news.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid_news) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (getActivity() != null) {

                    if (!isOver_news) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                isScroll_news = true;
                                getData();
                            }
                        }, 0);

                    } else {
                        adapter_news.hideHeader();
                    }
                }
            }
        });

        rv_news.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The scroll-to-top button shows only from first visible position 7 onward.
                if (grid_news.findFirstVisibleItemPosition() > 6) {
                    fab_news.show();
                } else {
                    fab_news.hide();
                }
            }
        });
        fab_news.setOnClickListener(view1 -> rv_news.smoothScrollToPosition(0));
        getData();
        return view;
    }

    private void getData() {
        // With no network it skips the request and shows the internet error panel. Otherwise
        // LoadNews fetches page_news of "news_list", with no type filter.
        if (methods.isNetworkAvailable()) {
            new LoadNews(new NewsListener() {
                @Override
                public void onStart() {
                    // The spinner appears only while the list is still empty, meaning on the first
                    // load.
                    if (arrayList_news.size() == 0) {
                        pb_news.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemNews> arrayListNews) {
                    // A result arriving after the fragment has left its activity is dropped, so
                    // getString and the view updates never run then.
                    if (getActivity() != null) {
                        // Only a success value of "1" lets the payload be used; otherwise the
                        // server error panel is shown. A verifyStatus of "-1" shows the
                        // unauthorized-access dialog instead.
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                if (arrayListNews.size() == 0) {
                                    isOver_news = true;
                                    // The adapter is still null if the first page is empty, so the
                                    // thrown exception is caught. setEmpty shows the no-data panel
                                    // only when no items were loaded.
                                    try {
                                        adapter_news.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    error_msg_news = getString(R.string.not_data);
                                    setEmpty();
                                } else {
                                    // Each real item is added, then a null slot follows once the
                                    // count of items after the last null is a multiple of
                                    // Setting.nativeAdShow, except after a batch's final item.
                                    // Example with nativeAdShow 3: indexes 0 to 2 are items and
                                    // index 3 is null, because 3 items follow index -1. The item
                                    // at 4 starts a new count at 1.
                                    for (int i = 0; i < arrayListNews.size(); i++) {
                                        arrayList_news.add(arrayListNews.get(i));
                                        if (Setting.isNativeAd) {
                                            int lastPosition = arrayList_news.lastIndexOf(null);
                                            int lastAdsPosition = arrayList_news.size() - (lastPosition + 1);
                                            if (lastAdsPosition % Setting.nativeAdShow == 0 && (arrayListNews.size() - 1) != i) {
                                                arrayList_news.add(null);
                                            }
                                        }
                                    }
                                    // Failed or empty pages leave page_news unchanged, so a retry
                                    // asks for the same page.
                                    page_news = page_news + 1;
                                    pb_news.setVisibility(View.INVISIBLE);
                                    setAdapter();
                                }
                            } else {
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            error_msg_news = getString(R.string.server_no_conn);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("news_list", page_news, "", "", "", "", "", "", "", "", "", "", "", "")).execute();
        } else {
            error_msg_news = getString(R.string.internet_not_connected);
            setEmpty();
        }
    }

    /**
     * The first result creates and attaches the adapter, whose clicks pass the position to
     * methods.showInter. Scroll-triggered results only notify it of the grown list.
     */
    public void setAdapter() {
        if (!isScroll_news) {
            adapter_news = new AdapterNews(getActivity(), arrayList_news, (itemNews, position) -> methods.showInter(position, ""));
            rv_news.setAdapter(adapter_news);
            setEmpty();
        } else {
            adapter_news.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list whenever it has entries. Otherwise it builds an error panel chosen by
     * matching error_msg_news against the string resources, falling back to the no-data layout and
     * text.
     */
    private void setEmpty() {
        if (arrayList_news.size() > 0) {
            rv_news.setVisibility(View.VISIBLE);
            pb_news.setVisibility(View.INVISIBLE);
            frameLayout_news.setVisibility(View.GONE);
        } else {
            pb_news.setVisibility(View.INVISIBLE);
            rv_news.setVisibility(View.GONE);
            frameLayout_news.setVisibility(View.VISIBLE);
            // Removing the old panel first stops repeated calls from stacking error views.
            frameLayout_news.removeAllViews();

            View view;
            TextView textView_msg;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (error_msg_news.equals(getString(R.string.not_data))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (error_msg_news.equals(getString(R.string.internet_not_connected))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (error_msg_news.equals(getString(R.string.server_no_conn))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                error_msg_news = getString(R.string.not_data);
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            }
            textView_msg = view.findViewById(R.id.tv_empty_msg);
            textView_msg.setText(error_msg_news);
            // Retry hides the panel and requests the current page again.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameLayout_news.setVisibility(View.GONE);
                    getData();
                }
            });
            frameLayout_news.addView(view);
        }
    }

    @Override
    public void onDestroy() {
        // destroyNativeAds runs before the static field is nulled, so the next view gets a new
        // adapter.
        if (adapter_news != null) {
            adapter_news.destroyNativeAds();
        }
        adapter_news = null;
        super.onDestroy();
    }

}
