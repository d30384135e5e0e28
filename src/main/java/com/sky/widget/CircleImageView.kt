/*
 * Draws the assigned bitmap as a circle with an optional ring border. setImageDrawable caches the
 * bitmap. onDraw fills a circle with a bitmap shader sized to the area inside the border, then
 * strokes the border ring. The border setters redraw only when the value changes.
 */
package com.sky.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.widget.ImageView

import com.belsara.R

class CircleImageView : AppCompatImageView
{

    var borderWidth=BORDER_WIDTH
    set(value)
    {
        // Equal values return early, so repeated sets skip invalidate.
        if(value==field)
            return
        field=value
        invalidate()
    }
    var borderColor= BORDER_COLOR
    set(value)
    {
        if(value==field)
            return
        field=value
        invalidate()
    }
    private var bitmap:Bitmap?=null


    constructor(context: Context, attrs: AttributeSet):this(context,attrs,0)
    constructor(context: Context, attrs: AttributeSet,defStyle: Int):super(context,attrs,defStyle)
    {
        scaleType= SCALE_TYPE
        // Border width and colour come from XML attributes, falling back to the current width and
        // the default colour.
        val array=context.obtainStyledAttributes(attrs, R.styleable.CircleImageView,defStyle,0)
        borderWidth=array.getDimension(R.styleable.CircleImageView_borderWidth, borderWidth)
        borderColor=array.getColor(R.styleable.CircleImageView_borderColor, BORDER_COLOR)
        array.recycle()
    }

    override fun getScaleType(): ImageView.ScaleType {
        return SCALE_TYPE
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Only a BitmapDrawable yields a bitmap; any other drawable leaves it null, and onDraw
        // then paints nothing.
        bitmap= ((drawable)as?(BitmapDrawable))?.bitmap
    }

    override fun onDraw(canvas: Canvas)
    {
        if (bitmap!=null)
        {
            val paint=Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader=setBitmapShader()
            // Fill radius is half the smaller side minus the border, e.g. 200x100 with border 10
            // gives min(90,40)=40.
            val r=Math.min(width/2-borderWidth,height/2-borderWidth)
            canvas.drawCircle(pivotX,pivotY,r,paint)
            paint.reset()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.color = borderColor
            paint.strokeWidth =borderWidth
            // The stroke is centred on its radius, so (100-10)/2=45 puts the ring's outer edge at
            // 50, the view's half height.
            val r1 = Math.min((width - borderWidth)  / 2, (height -borderWidth) / 2)
            canvas.drawCircle(pivotX,pivotY,r1,paint)
        }
    }

    private fun setBitmapShader():BitmapShader
    {
        val matrix=Matrix()
        // Scales the bitmap into the box inset by the border on each side, e.g. width 200, border
        // 10, bitmap 90 wide gives 180/90=2; the translate then shifts it 10 inward.
        val scale=(width-borderWidth*2)/bitmap!!.width.toFloat()
        val scale1=(height-borderWidth*2)/bitmap!!.height.toFloat()
        matrix.setScale(scale,scale1)
        matrix.postTranslate(borderWidth,borderWidth)
        val shader=BitmapShader(bitmap!!,Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        return shader
    }

    companion object {
        /**
         * getScaleType always returns this value.
         */
        private val SCALE_TYPE = ImageView.ScaleType.CENTER_CROP //固定缩放
        private const val BORDER_WIDTH = 0f //默认边界宽度
        private const val BORDER_COLOR = Color.BLACK//默认边界颜色
    }
}
