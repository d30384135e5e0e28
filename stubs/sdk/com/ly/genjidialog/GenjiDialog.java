/*
 * Stand-in (not the vendor's code) for the GenjiDialog library's com.ly.genjidialog.GenjiDialog: a support
 * library DialogFragment that inflates dialogOptions.layoutId, hands its views to the ViewConvertListener,
 * and sizes, places and animates its window as the options say.
 */
package com.ly.genjidialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ly.genjidialog.other.DialogGravity;
import com.ly.genjidialog.other.DialogOptions;
import com.ly.genjidialog.other.ViewHolder;

public class GenjiDialog extends DialogFragment {
    private DialogOptions dialogOptions = new DialogOptions();

    public DialogOptions getDialogOptions() {
        return dialogOptions;
    }

    public void showOnWindow(FragmentManager manager, DialogGravity gravity, int animStyle) {
        dialogOptions.setGravity(gravity);
        dialogOptions.setAnimStyle(animStyle);
        show(manager, String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(dialogOptions.getLayoutId(), container, false);
        if (dialogOptions.getConvertListener() != null) {
            dialogOptions.getConvertListener().convertView(new ViewHolder(view), this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = dialogOptions.getWidth();
        params.height = dialogOptions.getHeight();
        params.gravity = dialogOptions.getGravity().getGravity();
        if (dialogOptions.getAnimStyle() != 0) {
            params.windowAnimations = dialogOptions.getAnimStyle();
        }
        window.setAttributes(params);
    }
}
