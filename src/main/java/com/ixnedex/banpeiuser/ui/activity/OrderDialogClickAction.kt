/*
 * A singleton function object that fits wherever a (View) -> Unit click handler is expected.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View

object OrderDialogClickAction : (View) -> Unit {
    override fun invoke(it: View) {

    }

}
