/*
 * Backs an expandable list with two parallel lists that callers fill through the getters: group i
 * draws from the i-th group entry and from the i-th children list. Each row view comes from
 * ViewHolder.get, which reuses a recycled row of the same layout or inflates a new one. The
 * abstract binder then fills that row, and the row's root view is returned. The adapter never
 * notifies anyone on its own, so after changing the lists a caller has to call
 * notifyDataSetChanged.
 */
package com.ixnedex.banpeiuser.main.ExpAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的二级列表适配器：C 为子元素数据，G 为组数据。
 * Group i of getGroupData() shows the children of getChildrenData().get(i), so both lists must be
 * filled in the same order. Subclasses only bind the views through ViewHolder.
 */
public abstract class CommonExpanListAdapter<C, G> extends BaseExpandableListAdapter {

    private Context context;
    private int childLayoutRes;
    private int groupLayoutRes;
    /**
     * Returned by reference from getGroupData, so edits made there are what the list shows.
     */
    private List<G> groupData = new ArrayList<>();
    private List<List<C>> childrenData = new ArrayList<>();

    public CommonExpanListAdapter(Context context, int childLayoutRes, int groupLayoutRes) {
        this.context = context;
        this.childLayoutRes = childLayoutRes;
        this.groupLayoutRes = groupLayoutRes;
    }

    public List<G> getGroupData() {
        return groupData;
    }

    public List<List<C>> getChildrenData() {
        return childrenData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    /**
     * A group without a children list yet counts as empty.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Covers a children list shorter than the group list, or a null entry: with three groups
        // and two children lists, group 2 reports 0.
        if (groupPosition >= childrenData.size() || childrenData.get(groupPosition) == null)
            return 0;
        return childrenData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; hasStableIds returns false
        // because the ids shift whenever the lists change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, groupLayoutRes);
        getGroupView(holder, groupPosition, isExpanded, groupData.get(groupPosition));
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, childLayoutRes);
        getChildView(holder, groupPosition, childPosition, isLastChild, childrenData.get(groupPosition).get(childPosition));
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 设置子元素的内容
     */
    public abstract void getChildView(ViewHolder holder, int groupPositon, int childPositon, boolean isLastChild, C data);

    /**
     * 设置组元素的内容
     */
    public abstract void getGroupView(ViewHolder holder, int groupPositon, boolean isExpanded, G data);

    /**
     * Caches the looked-up views of one row; the holder is kept as the row's tag.
     */
    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;
        private final int layoutRes;

        private ViewHolder(View convertView, int layoutRes) {
            this.convertView = convertView;
            this.layoutRes = layoutRes;
            // The tag is how get finds this holder again when the row comes back as convertView.
            convertView.setTag(this);
        }

        /**
         * Group rows and child rows use different layouts, so a recycled row is reused only when it
         * was inflated from the same layout.
         */
        static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutRes) {
            if (convertView != null && convertView.getTag() instanceof ViewHolder
                    && ((ViewHolder) convertView.getTag()).layoutRes == layoutRes) {
                return (ViewHolder) convertView.getTag();
            }
            // Inflating with the parent but without attaching keeps the layout params of the XML
            // root and leaves attaching the row to the list.
            View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            return new ViewHolder(view, layoutRes);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            // An id that is not found is cached as null, which SparseArray.get cannot tell apart
            // from a missing entry, so findViewById runs again on each call for that id.
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked: asking for the wrong view type fails with ClassCastException
            // where the result is assigned.
            return (T) view;
        }

        public View getConvertView() {
            return convertView;
        }
    }
}
