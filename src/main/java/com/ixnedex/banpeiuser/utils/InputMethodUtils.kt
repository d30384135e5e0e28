package com.ixnedex.banpeiuser.utils

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 软键盘
 */
object InputMethodUtils {

    /**
     * Focuses the field and opens the keyboard for it, keeping the keyboard up while the activity
     * stays in front.
     */
    fun showInputKeyBord(activity: Activity, edit: EditText) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        showKeyBoard(edit)
    }

    fun showKeyBoard(edit: EditText) {
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }
}
