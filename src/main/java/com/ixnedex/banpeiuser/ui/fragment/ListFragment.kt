/*
 * Base fragment for pull-to-refresh lists. initialize finds the recycler and swipe views, then
 * builds the adapter through the subclass's creatAdapter and configures scrolling. Pull-to-refresh
 * and scrolling to the end are sent to the presenter as onRefresh and onLoadMore. The presenter
 * returns data through setAdapterList, which replaces the list, or addAdapterList, which appends
 * to it.
 */
package com.ixnedex.banpeiuser.ui.fragment

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue

import com.ixnedex.banpeiuser.R
import com.sky.adapter.RecyclerAdapter
import com.sky.api.IRefreshV
import com.sky.base.BaseFragment
import com.sky.base.RefreshP
import com.sky.widget.MyRecyclerView

abstract class ListFragment<T, P : RefreshP<*>> : BaseFragment<P>(), IRefreshV<T>,
        SwipeRefreshLayout.OnRefreshListener {
    internal var recycler: MyRecyclerView? = null
    internal var swipe: SwipeRefreshLayout? = null
    /**
     * Assigned by the subclass in creatAdapter. Most methods below use !! on it.
     */
    protected var adapter: RecyclerAdapter<T>? = null

    protected var firstVisibleItem: Int = 0
    protected var lastVisibleItem: Int = 0
    /**
     * Set once the list cannot scroll further down. An idle state while it is set triggers
     * loadMore.
     */
    private var firstTail: Boolean = false


    /**
     * creatAdapter is called here and again in setRecycle. The adapter attached to the recycler is
     * the one from the second call.
     */
    override fun initialize() {
        recycler = view!!.findViewById(R.id.recycler)
        swipe = view!!.findViewById(R.id.swipe)
        creatAdapter()
        setRecycle()
    }


    /**
     * RecyclerView 设置
     */
    private fun setRecycle() {

        // Spinner travels from 0 to 80dp, converted to pixels for the current display.
        swipe!!.setProgressViewOffset(false, 0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 80f, getResources().getDisplayMetrics()).toInt())
        swipe!!.setColorSchemeResources(R.color.red, R.color.main_color, R.color.bg_color)
        swipe!!.setOnRefreshListener(this)
        recycler?.setHasFixedSize(true)
        recycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (recyclerView.canScrollVertically(1)) {//向下滚动
                    firstTail = false
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstTail) {
                    loadMore()
                }
                // Example: a fling ends at the bottom. That idle event sees firstTail false, so
                // nothing loads, and only then is the flag set. The next drag at the bottom ends
                // in another idle event, which calls loadMore.
                if (!recyclerView.canScrollVertically(1)) {//手指不能向上滑动
                    firstTail = true
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Casts to LinearLayoutManager, so any manager passed to setRecyclerLayout must
                // extend it.
                val linearManager = recycler?.getLayoutManager() as LinearLayoutManager
                firstVisibleItem = linearManager.findFirstVisibleItemPosition()
                lastVisibleItem = linearManager.findLastVisibleItemPosition()
                // Scrolling back up by more than 1px clears the end-of-list flag.
                if (dy < -1) {//向上滚动
                    firstTail = false
                }
            }
        })
        creatAdapter()
        recycler?.setAdapter(adapter)
    }

    /**
     * 实现类可以调用该方法 更换布局
     */
    fun setRecyclerLayout(manager: RecyclerView.LayoutManager) {
        // Does nothing before initialize, while recycler is still null.
        recycler?.setLayoutManager(manager)
    }

    /**
     * 构造adapter
     */
    protected abstract fun creatAdapter()


    /**
     * 刷新完成
     */
    override fun setRefreshing(isrefresh: Boolean) {
        // Ignores calls before initialize has found the swipe view.
        if (swipe == null) {
            return;
        }
        swipe!!.setRefreshing(isrefresh)
    }


    /**
     * 设置下拉刷新是否可用
     */
    override fun setSwipeEnable(isrefresh: Boolean) {
        // Unlike setRefreshing, this has no null check, so it requires initialize to have run.
        swipe!!.setEnabled(isrefresh)
    }

    /**
     * 设置数据源
     */
    @Suppress("UNCHECKED_CAST")
    override fun setAdapterList(entities: MutableList<T>) {
        adapter!!.datas = entities as MutableList<T>?
    }

    /**
     * 设置数据源
     */
    @Suppress("UNCHECKED_CAST")
    override fun addAdapterList(entities: MutableList<T>) {
        adapter!!.addDatas(entities as MutableList<T>?)

    }

    override fun onRefresh() {
        val presenter = presenter
        presenter?.onRefresh()
    }

    private fun loadMore() {
        if (adapter!!.datas != null) {
            if (!adapter!!.datas!!.isEmpty()) {
                val presenter = presenter
                // The current item count is passed as the offset for the next page. A null or
                // empty list never requests more.
                presenter?.onLoadMore(adapter!!.datas!!.size)
            }
        }
    }

    /**
     * Empty hooks. Subclasses may override them to show or remove a placeholder.
     */
    override fun addHintView() {

    }

    override fun removeHintView() {
    }


}
