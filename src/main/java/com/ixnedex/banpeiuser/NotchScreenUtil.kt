package com.ixnedex.banpeiuser

import android.content.Context

/**
 * 刘海屏适配
 */
object NotchScreenUtil {

    /**
     * The status bar height in pixels from the system dimen, which already covers the notch on
     * notched screens; 0 when the system has no such dimen.
     */
    fun getStatusBarHeight(context: Context): Int {
        // Looked up by name because the dimen is not in the public android.R. An id of 0 means it
        // was not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
