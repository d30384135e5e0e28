/*
 * Stand-in (not the vendor's code) for GenjiDialog's com.ly.genjidialog.other.DialogGravity: where on the
 * screen the dialog window sits.
 */
package com.ly.genjidialog.other;

import android.view.Gravity;

public enum DialogGravity {
    CENTER_CENTER(Gravity.CENTER),
    CENTER_BOTTOM(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

    private final int gravity;

    DialogGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
