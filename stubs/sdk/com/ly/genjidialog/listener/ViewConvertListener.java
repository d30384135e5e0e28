/*
 * Stand-in (not the vendor's code) for GenjiDialog's com.ly.genjidialog.listener.ViewConvertListener: fills
 * in the dialog's views once its layout is inflated.
 */
package com.ly.genjidialog.listener;

import com.ly.genjidialog.GenjiDialog;
import com.ly.genjidialog.other.ViewHolder;

public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, GenjiDialog dialog);
}
