package com.ixnedex.banpeiuser.utils.keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 防止软键盘挡住底部按钮：键盘弹出时把按钮上移到键盘上方，收起时移回。
 * One instance per activity; getInstance returns the same helper while the activity stays the
 * same, so register and unRegister from onResume and onPause pair up.
 */
class PreventKeyboardBlockUtil private constructor(private val activity: Activity?) {

    private var btnView: View? = null
    private var registered = false

    /**
     * One fixed listener object, so unRegister removes exactly the listener that register added.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { moveBtnView() }

    companion object {
        private var instance: PreventKeyboardBlockUtil? = null

        fun getInstance(activity: Activity?): PreventKeyboardBlockUtil {
            val current = instance
            if (current != null && current.activity === activity)
                return current
            // A helper built for another activity is unregistered first, so its listener leaves
            // that activity's view tree and its button returns to place.
            current?.unRegister()
            return PreventKeyboardBlockUtil(activity).also { instance = it }
        }
    }

    fun setBtnView(view: View): PreventKeyboardBlockUtil {
        btnView = view
        return this
    }

    fun register() {
        val root = activity?.window?.decorView ?: return
        // Calling register again, for example on every onResume, adds the listener only once.
        if (!registered) {
            root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            registered = true
        }
    }

    fun unRegister() {
        val root = activity?.window?.decorView
        if (registered && root != null) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        }
        registered = false
        // The button is reset even when no listener was registered.
        btnView?.translationY = 0f
    }

    /**
     * The keyboard counts as open when it takes more than a quarter of the screen; then the
     * button is lifted by the part of it that lies below the visible area.
     */
    private fun moveBtnView() {
        val view = btnView ?: return
        val root = activity?.window?.decorView ?: return
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        val keyboardHeight = screenHeight - visible.bottom
        // For a 2000 px screen, the keyboard counts as open only when more than 500 px lie below
        // the visible frame; smaller gaps put the button back.
        if (keyboardHeight > screenHeight / 4) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Subtracting translationY gives the bottom without the lift: top 1500, translationY
            // -300, height 100 gives 1900; with visible.bottom 1200 the lift becomes 700.
            val bottom = location[1] - view.translationY + view.height
            val overlap = bottom - visible.bottom
            view.translationY = if (overlap > 0) -overlap else 0f
        } else {
            view.translationY = 0f
        }
    }
}
