/*
 * Stand-in (not the vendor's code) for GenjiDialog's com.ly.genjidialog.other.DialogOptions: the layout to
 * inflate, the listener that fills it, the window size, gravity and animation. Setters return void so
 * that Kotlin can assign the properties.
 */
package com.ly.genjidialog.other;

import android.view.ViewGroup;

import com.ly.genjidialog.listener.ViewConvertListener;

public class DialogOptions {
    private int layoutId;
    private ViewConvertListener convertListener;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private DialogGravity gravity = DialogGravity.CENTER_CENTER;
    private int animStyle;

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public ViewConvertListener getConvertListener() {
        return convertListener;
    }

    public void setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public DialogGravity getGravity() {
        return gravity;
    }

    public void setGravity(DialogGravity gravity) {
        this.gravity = gravity;
    }

    public int getAnimStyle() {
        return animStyle;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }
}
