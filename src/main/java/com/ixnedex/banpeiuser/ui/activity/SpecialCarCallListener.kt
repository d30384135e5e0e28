/*
 * Click handler that dials the bound entity's tel through ActJump.makeCall with the item view's
 * context; a null tel throws.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View

import com.ixnedex.banpeiuser.model.SpecialCarEntity
import com.ixnedex.banpeiuser.utils.ActJump

class SpecialCarCallListener(private val itemView: View,private val entity: SpecialCarEntity):View.OnClickListener {
    override fun onClick(v: View?) {
        ActJump.makeCall(itemView.context, entity.tel!!)
    }
}
