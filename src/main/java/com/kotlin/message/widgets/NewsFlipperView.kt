/*
 * A ViewFlipper of text lines. setData builds one grey, 13sp, single-line TextView per string and
 * restarts flipping only for two or more lines. On each flip, the current line slides up out of
 * view while the next slides in from below.
 */
package com.kotlin.message.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import android.widget.ViewFlipper

/**
 * 上下滚动的提示文字：每条一行，多于一条时每 3 秒向上翻到下一条。
 */
class NewsFlipperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    init {
        flipInterval = 3000
        // Offsets are fractions of the view's own height. The incoming line moves from one height
        // below (1) to its place (0), and the outgoing one from 0 to -1, so both rise together.
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    /**
     * Replaces the lines; an empty list leaves the view blank.
     */
    fun setData(data: List<String>) {
        // Flipping is stopped before the old lines are removed, so an empty or one-line list stays
        // still.
        stopFlipping()
        removeAllViews()
        for (text in data) {
            val textView = TextView(context)
            textView.text = text
            textView.setTextColor(Color.parseColor("#666666"))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.setSingleLine()
            addView(textView)
        }
        if (data.size > 1)
            startFlipping()
    }

    /**
     * One line of text.
     */
    fun setDataString(text: String) = setData(listOf(text))

    private fun slide(fromY: Float, toY: Float): Animation {
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY)
        // Each slide takes 500 ms of the 3000 ms interval, so a line rests about 2.5 s.
        animation.duration = 500
        return animation
    }
}
