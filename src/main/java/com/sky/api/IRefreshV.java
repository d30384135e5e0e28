package com.sky.api;

import java.util.List;

/**
 * A screen with a pull-to-refresh, paged list.
 */
public interface IRefreshV<T> extends IBaseView {
    /**
     * Shows or hides the pull-to-refresh spinner.
     */
    void setRefreshing(boolean refreshing);

    /**
     * false turns the pull gesture off.
     */
    void setSwipeEnable(boolean enable);

    /**
     * Replaces the list (first page).
     */
    void setAdapterList(List<T> list);

    /**
     * Appends to the list (later pages).
     */
    void addAdapterList(List<T> list);

    /**
     * Shows the "no data" hint.
     */
    void addHintView();

    /**
     * Hides the hint shown by addHintView.
     */
    void removeHintView();
}
