/*
 * Draws an overlay in screen-pixel coordinates. It fills above bottom1 and below bottom2 with
 * alpha_99, fills the band between them with alpha, then draws the arrow bitmap at (aX, aY). The
 * caller sets these public fields; the view does not redraw itself when they change.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.ixnedex.banpeiuser.R
import com.sky.utils.ScreenUtils

class MaskView : View {

    var bX: Int = 0
    var bY: Int = 0
    /**
     * Bottom edge of the upper fill and top edge of the band.
     */
    var bottom1: Int = 0
    /**
     * Bottom edge of the band and top edge of the lower fill; the band is empty unless bottom2 is
     * greater than bottom1.
     */
    var bottom2: Int = 0
    /**
     * Drawn on each onDraw, so it should be set before the view first draws.
     */
    var arrow: Bitmap? = null
    var hand: Bitmap? = null
    var aX: Int = 0
    var aY: Int = 0

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.color = resources.getColor(R.color.alpha_99)
        // Widths and heights come from the screen size, not from the view's own bounds.
        canvas.drawRect(0f, 0f, ScreenUtils.getWidthPX(getContext()).toFloat(), bottom1.toFloat(), paint)
        canvas.drawRect(0f, bottom2.toFloat(), ScreenUtils.getWidthPX(getContext()).toFloat(), ScreenUtils.getHeightPX(getContext()).toFloat(), paint)
        paint.color = resources.getColor(R.color.alpha)
        // Drawn after the two outer fills, covering only the space between them.
        canvas.drawRect(0f, bottom1.toFloat(), ScreenUtils.getWidthPX(getContext()).toFloat(), bottom2.toFloat(), paint)
        canvas.drawBitmap(arrow, aX.toFloat(), aY.toFloat(), null)
    }
}
