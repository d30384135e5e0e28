/*
 * Click listener that dismisses the order dialog it was given whenever the view it is bound to is
 * clicked.
 */
package com.ixnedex.banpeiuser.main

import android.support.v7.app.AlertDialog
import android.view.View

internal class MainPToRemarkDismissListener(private val dialogOrder: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialogOrder.dismiss()
    }

}
