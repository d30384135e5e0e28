/*
 * Click action object that ignores the clicked view and does no work.
 */
package com.ixnedex.banpeiuser.main

import android.view.View

internal object MainPShowOrderDialogClickAction: (View) -> Unit {

    override fun invoke(v: View) {

    }

}
