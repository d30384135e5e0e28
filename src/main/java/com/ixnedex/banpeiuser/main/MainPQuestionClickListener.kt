/*
 * Click listener that dismisses a dialog held in a Ref box. The box is read at click time, so it
 * must hold an AlertDialog by then or the cast fails.
 */
package com.ixnedex.banpeiuser.main

import android.support.v7.app.AlertDialog
import android.view.View
import kotlin.jvm.internal.Ref

internal class MainPQuestionClickListener(private val quesDialog: Ref.ObjectRef<*>): View.OnClickListener {

    override fun onClick(v: View) {
        (quesDialog.element as AlertDialog).dismiss()
    }

}
