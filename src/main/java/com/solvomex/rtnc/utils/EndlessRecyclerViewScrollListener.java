/*
 * Requests the next page of a list once a RecyclerView with a LinearLayoutManager is scrolled near
 * its last item. Each onScrolled call compares the adapter's item count with the count recorded
 * when the previous load finished. The loading flag stays set from a request until the count
 * grows, so onLoadMore fires once per page rather than on every scroll event. Subclasses supply
 * onLoadMore to fetch the requested page.
 */
package com.solvomex.rtnc.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final int visibleThreshold = 1;
    private final LinearLayoutManager mLinearLayoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private final int startingPageIndex = 0;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = this.mLinearLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = this.mLinearLayoutManager.getItemCount();
        // A smaller count means the list was replaced or cleared, so paging restarts from page 0.
        // An empty list keeps loading set until items arrive again.
        if (totalItemCount < this.previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Growth past the recorded count means the pending page has arrived. Recording the new
        // count here lets the next threshold check run.
        if (this.loading && totalItemCount > this.previousTotalItemCount) {
            this.loading = false;
            this.previousTotalItemCount = totalItemCount;
        }
        // With a threshold of 1, 20 items and last visible position 19, the test is 20 <= 20, so
        // page 1 is requested and loading blocks repeats.
        if (!this.loading && totalItemCount <= lastVisibleItemPosition + this.visibleThreshold) {
            this.currentPage++;
            onLoadMore(this.currentPage, totalItemCount);
            this.loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
