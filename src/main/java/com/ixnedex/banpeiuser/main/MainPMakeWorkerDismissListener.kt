/*
 * Click listener that dismisses the AlertDialog passed to its constructor when the view is tapped.
 */
package com.ixnedex.banpeiuser.main

import android.support.v7.app.AlertDialog
import android.view.View

internal class MainPMakeWorkerDismissListener(private val dialog: AlertDialog): View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
