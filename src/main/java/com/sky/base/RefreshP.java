package com.sky.base;

import android.content.Context;

import com.sky.api.IRefreshV;

/**
 * Presenter of a paged list. Pages count from 1: onRefresh() reloads page 1 (the subclass
 * replaces the list when page == 1), onLoadMore() asks for the next page only while fewer rows
 * than totalCount are shown.
 */
public abstract class RefreshP<V extends IRefreshV> extends BasePresenter<V> {

    /**
     * The page getDataList() asks for, from 1.
     */
    protected int page = 1;

    /**
     * Number of rows the server has in all; set from each answer.
     */
    protected int totalCount;

    /**
     * Rows shown when the last next page was asked for; -1 after a refresh.
     */
    private int loadMoreCount = -1;

    public RefreshP(Context context) {
        super(context);
    }

    public RefreshP(Context context, V view) {
        super(context, view);
    }

    /**
     * Requests the current page.
     */
    public abstract void getDataList();

    /**
     * Reads the screen's payload before the first load.
     */
    protected void getPutExtra() {
    }

    @Override
    public void loadData() {
        getPutExtra();
        getDataList();
    }

    public void onRefresh() {
        page = 1;
        // -1 never equals a row count, so the first onLoadMore after a refresh always goes ahead.
        loadMoreCount = -1;
        getDataList();
    }

    /**
     * @param loadedCount the number of rows shown
     */
    public void onLoadMore(int loadedCount) {
        if (loadedCount < totalCount) {
            // The same row count as at the last next-page request means nothing new arrived since;
            // asking again would skip a page.
            if (loadedCount == loadMoreCount) return;
            loadMoreCount = loadedCount;
            page++;
            getDataList();
        } else {
            // Every row is shown, or no answer has set totalCount yet (it starts at 0). Stop the
            // indicator instead of asking past the end.
            mView.setRefreshing(false);
        }
    }
}
