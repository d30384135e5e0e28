package com.sky.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup on a content view: it closes on a touch outside; the subclass sets up its views in
 * initView() and initEvent(), and shows popDatas in initDatas(), which setDatas() calls again.
 */
public abstract class BasePop<T> extends PopupWindow {
    protected View view;
    protected Context context;
    protected List<T> popDatas;

    public BasePop(View contentView, int width, int height) {
        super(contentView, width, height);
        view = contentView;
        context = contentView.getContext();
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background to close on an outside touch on older platform releases;
        // a transparent one keeps only the content view visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // These run inside the superclass constructor, before the subclass's field initializers
        // and constructor body. On the first initDatas, popDatas is still null and subclass fields
        // are unset.
        initView();
        initEvent();
        initDatas();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initDatas();

    public void setDatas(List<T> datas) {
        // The list is kept as passed and not copied; initDatas draws it again.
        popDatas = datas;
        initDatas();
    }
}
