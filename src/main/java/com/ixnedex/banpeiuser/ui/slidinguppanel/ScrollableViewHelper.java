/*
 * Measures how far a scrollable view has scrolled from its top, or, for the other direction, how
 * far it can still scroll before its bottom, for ScrollView, ListView and RecyclerView. Any other
 * view type, a null view, a list with no children or a list with no adapter gives 0. List offsets
 * are estimates that treat every item as tall as the visible edge item.
 */
package com.ixnedex.banpeiuser.ui.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollableViewHelper {
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        } else if (scrollableView instanceof ScrollView) {
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                ScrollView s = (ScrollView) scrollableView;
                View child = s.getChildAt(0);
                // Distance left to the bottom: a child bottom of 2000, height 800 and scrollY 700
                // gives 2000 - 1500 = 500.
                return (child.getBottom() - (s.getHeight() + s.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            ListView lv = (ListView) scrollableView;
            if (lv.getChildCount() > 0) {
                if (lv.getAdapter() == null) return 0;
                if (isSlidingUp) {
                    // firstVisibleChild is the first visible element of the list
                    View firstVisibleChild = lv.getChildAt(0);
                    int itemHeight = firstVisibleChild.getHeight();
                    int firstVisiblePos = lv.getFirstVisiblePosition();
                    // Items above times item height, plus the part of the first child hidden above
                    // the top: position 3, height 100 and top -40 give 300 + 40 = 340.
                    int scrollY = (firstVisiblePos * itemHeight) - firstVisibleChild.getTop();
                    return scrollY;
                } else {
                    View lastVisibleChild = lv.getChildAt(lv.getChildCount() - 1);
                    int itemHeight = lastVisibleChild.getHeight();

                    // Counts the items after the last visible one: 10 items with last visible
                    // position 6 gives 3.
                    int lastVisiblePos = lv.getAdapter().getCount() - lv.getLastVisiblePosition() - 1;
                    // Three hidden items of height 100 and a last child bottom 50 past the list
                    // bottom give 300 + 50 = 350.
                    int scrollY = (lastVisiblePos * itemHeight) + lastVisibleChild.getBottom() - lv.getBottom();
                    return scrollY;
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            if (rv.getChildCount() > 0) {
                RecyclerView.LayoutManager rvLayoutManager = rv.getLayoutManager();
                if (rv.getAdapter() == null) return 0;

                if (isSlidingUp) {
                    // firstVisibleChild is the first visible element of the list
                    View firstVisibleChild = rv.getChildAt(0);
                    int itemHeight = rvLayoutManager.getDecoratedMeasuredHeight(firstVisibleChild);
                    int firstVisiblePos = rv.getChildLayoutPosition(firstVisibleChild);
                    // Same estimate as the ListView branch, but decorated sizes make item
                    // decorations count toward height and top.
                    int scrollY = (firstVisiblePos * itemHeight) - rvLayoutManager.getDecoratedTop(firstVisibleChild);
                    return scrollY;
                } else {
                    View lastVisibleChild = rv.getChildAt(rv.getChildCount() - 1);
                    int itemHeight = rvLayoutManager.getDecoratedMeasuredHeight(lastVisibleChild);
                    // Number of items after the last visible one, as in the ListView branch.
                    int lastVisiblePos = rv.getAdapter().getItemCount() - rv.getChildLayoutPosition(lastVisibleChild) - 1;
                    int scrollY = (lastVisiblePos * itemHeight) + rvLayoutManager.getDecoratedBottom(lastVisibleChild) - rv.getBottom();
                    return scrollY;
                }
            }
        }
        return 0;
    }
}
