package com.ixnedex.banpeiuser.main.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 让嵌在滚动布局里的 ExpandableListView 按内容撑开高度。
 */
public class SuperAdaptationListView {

    /**
     * Measures every group row and the child rows of the expanded groups, then sets that sum plus
     * the dividers as the list's height. Without an adapter nothing changes, so callers that set
     * the adapter afterwards keep the layout's own height.
     */
    public static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        int rows = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View groupItem = adapter.getGroupView(i, listView.isGroupExpanded(i), null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, so each row reports its full
            // wrapped height.
            groupItem.measure(0, 0);
            totalHeight += groupItem.getMeasuredHeight();
            rows++;
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    // Only the last child of a group is passed true for isLastChild, so the
                    // adapter can draw it differently.
                    View childItem = adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, listView);
                    childItem.measure(0, 0);
                    totalHeight += childItem.getMeasuredHeight();
                    rows++;
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider between each pair of rows, for example 3 rows of 40 and a divider of 2 give
        // 124; with no rows max() keeps the height at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(rows - 1, 0);
        listView.setLayoutParams(params);
    }
}
