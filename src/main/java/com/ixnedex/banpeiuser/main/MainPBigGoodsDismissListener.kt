/*
 * Click listener that closes the goods dialog it was built with whenever the view is tapped.
 */
package com.ixnedex.banpeiuser.main

import android.support.v7.app.AlertDialog
import android.view.View

internal class MainPBigGoodsDismissListener(private val goodsDialog: AlertDialog): View.OnClickListener {

    override fun onClick(v: View) {
        goodsDialog.dismiss()
    }

}
