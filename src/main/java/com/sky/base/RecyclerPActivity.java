/*
 * List screen for a RefreshP presenter. initialize finds the recycler and the swipe layout, lets
 * the subclass build the adapter, then connects pull-down and reaching the end to the presenter.
 * The presenter sends results back through setAdapterList for a first page and addAdapterList for
 * later pages, and both go straight to the adapter.
 */
package com.sky.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belsara.R;
import com.sky.adapter.RecyclerAdapter;
import com.sky.api.IRefreshV;
import com.sky.widget.MyRecyclerView;

import java.util.List;

/**
 * A screen showing its presenter's paged list: R.id.recycler (a MyRecyclerView) inside
 * R.id.swipe (a SwipeRefreshLayout). Pulling down calls presenter.onRefresh(); scrolling to the
 * end calls presenter.onLoadMore(rows shown). The subclass builds the adapter in creatAdapter()
 * and may set recyclerLayout there (default: a vertical list).
 */
public abstract class RecyclerPActivity<T, P extends RefreshP> extends BasePActivity<P> implements IRefreshV<T> {

    protected MyRecyclerView recycler;
    protected SwipeRefreshLayout swipe;
    protected RecyclerAdapter<T> adapter;
    protected RecyclerView.LayoutManager recyclerLayout;

    protected abstract void creatAdapter();

    @Override
    protected void initialize() {
        recycler = findViewById(R.id.recycler);
        swipe = findViewById(R.id.swipe);
        // creatAdapter must set adapter before it is attached below. recyclerLayout is optional;
        // when it stays null, a vertical LinearLayoutManager is used.
        creatAdapter();
        recycler.setLayoutManager(recyclerLayout != null ? recyclerLayout : new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.onRefresh();
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // This fires once scrolling stops with no room left downward; an empty list never
                // triggers it. The presenter receives the number of rows shown, e.g. 20 after one
                // page of 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)
                        && adapter != null && adapter.getItemCount() > 0) {
                    presenter.onLoadMore(adapter.getItemCount());
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The presenter exists before initialize finds swipe, so calls made earlier are ignored.
        if (swipe != null) swipe.setRefreshing(refreshing);
    }

    @Override
    public void setSwipeEnable(boolean enable) {
        if (swipe != null) swipe.setEnabled(enable);
    }

    @Override
    public void setAdapterList(List<T> list) {
        adapter.setDatas(list);
    }

    @Override
    public void addAdapterList(List<T> list) {
        adapter.addDatas(list);
    }

    /**
     * No hint view by default; subclasses override both methods to show and hide one.
     */
    @Override
    public void addHintView() {
    }

    @Override
    public void removeHintView() {
    }
}
