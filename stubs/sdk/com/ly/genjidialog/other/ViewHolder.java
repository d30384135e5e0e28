/*
 * Stand-in (not the vendor's code) for GenjiDialog's com.ly.genjidialog.other.ViewHolder: finds (and caches)
 * the views of the dialog's inflated layout.
 */
package com.ly.genjidialog.other;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
