/*
 * Holds mutable settings with no behaviour of its own: message text and gravity, an icon resource,
 * left and right button text, colours, sizes, backgrounds and click callbacks, and visibility and
 * cancel flags.
 */
package com.belsara

import android.view.Gravity
import android.view.View

class AlertController {

    var textColor = 0
    var textGravty = Gravity.LEFT
    public var text: CharSequence = ""
    public var mipmap = R.mipmap.ic_sure
    /**
     * line, lineHor and close hold View visibility constants and start as View.GONE.
     */
    var line = View.GONE
    var lineHor = View.GONE //列布局或者横向布局

    var rightOnClick: ((View) -> Unit)? = null
    var leftOnClick: ((View) -> Unit)? = null
    var disOnClick: (() -> Unit)? = null
    /**
     * Colours, sizes and background ids start at 0.
     */
    var leftTextColor = 0
    var leftTextSize = 0f
    var leftText: CharSequence = ""
    var leftBGResId = 0
    var close = View.GONE //关闭按钮  默认不加
    var rightTextColor = 0
    var rightTextSize = 0f
    var rightText: CharSequence = ""
    var rightBGResId = 0
    public var cancel = true
    public var outCancel = true
}
