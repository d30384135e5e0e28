/*
 * Shows a dialog fragment with an image, a message, up to two text buttons and a close icon, all
 * set up through the nested Builder. The Builder's setters fill one AlertController, and build()
 * gives that controller to a new fragment. The fragment reads it in onCreateView for the window
 * and cancel flags, in initData for the views, in onStart for the width, and in onClick and
 * onDismiss for the callbacks. A fragment must come from build() before it is shown, because one
 * without a controller dismisses itself. Every click on the three listened views ends in
 * dismiss().
 */
package com.ixnedex.banpeiuser.ui.widget

import android.content.DialogInterface
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.belsara.AlertController
import com.ixnedex.banpeiuser.R
import com.sky.utils.ScreenUtils

class AlertFragmentWorkingOrder : DialogFragment(), View.OnClickListener {

    /**
     * Only Builder.build() assigns this, and every later step reads its settings from it.
     */
    private var ac: AlertController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog the system makes again (a turned phone, a restored app) has no controller: it closes.
        if (ac == null) {
            dismiss()
            return null
        }

        // Must run before the dialog's content view is set, so it belongs here rather than in
        // onViewCreated.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(ac!!.outCancel)
        isCancelable = ac!!.cancel
        return inflater.inflate(R.layout.alert_dialog_order_working_navi, container)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Copies each controller setting onto the inflated views; the visibility fields are passed
     * straight through as View visibility constants.
     */
    private fun initData() {

        view!!.findViewById<ImageView>(R.id.imageClose)?.visibility = ac?.close!!
        view!!.findViewById<View>(R.id.viewLine)?.visibility = ac!!.line
        view!!.findViewById<View>(R.id.viewHor)?.visibility = ac!!.lineHor
        view!!.findViewById<ImageView>(R.id.image)?.setImageDrawable(activity!!.resources.getDrawable(ac!!.mipmap))


        view!!.findViewById<TextView>(R.id.tvContent).text = ac!!.text
        view!!.findViewById<TextView>(R.id.tvContent).gravity = ac!!.textGravty

        // textColor holds a color resource id and is resolved through resources, so only a
        // positive value is resolved; 0 keeps the layout's own text color.
        if (ac!!.textColor > 0) {
            view!!.findViewById<TextView>(R.id.tvContent).setTextColor(resources.getColor(ac!!.textColor))
        }

        // Both buttons go through setButton, so an empty or null label hides that button entirely.
        setButton(view!!.findViewById(R.id.tvLeft), ac!!.leftText, ac!!.leftTextSize, ac!!.leftTextColor, ac!!.leftBGResId)
        setButton(view!!.findViewById(R.id.tvRight), ac?.rightText, ac!!.rightTextSize, ac!!.rightTextColor, ac!!.rightBGResId)


        view!!.findViewById<TextView>(R.id.tvLeft).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.imageClose).setOnClickListener(this)
    }

    /**
     * A value of 0 for size, color or background means "keep what the layout defines". Size is in
     * raw pixels, so 14 gives 14px and not 14sp. color is an ARGB value applied directly, unlike
     * the message color, which is a resource id.
     */
    private fun setButton(tv: TextView?, text: CharSequence?, size: Float, color: Int, bgResId: Int) {
        // 设置文字
        if (TextUtils.isEmpty(text)) {
            tv?.visibility = View.GONE
        } else {
            tv?.visibility = View.VISIBLE
        }
        tv?.text = text
        // 设置字体大小
        if (size != 0f) {
            tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        // 设置字体颜色
        if (color != 0) {
            tv?.setTextColor(color)
        }
        // 设置背景图片
        if (bgResId != 0) {
            tv?.setBackgroundResource(bgResId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Integer division happens first: on a 1080px-wide screen, 1080 / 8 * 7 = 135 * 7 = 945px.
        // The window's current height is kept. The window only exists from onStart, so it is sized
        // here.
        dialog.window!!.setLayout(ScreenUtils.getWidthPX(activity!!) / 8 * 7, dialog.window!!.attributes.height)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Fires on every dismissal, including the one at the end of onClick, so a button callback
        // always runs before this one.
        ac?.disOnClick?.invoke()
    }

    /**
     * A button callback gets the button view itself and runs before the dialog closes; the close
     * icon has no branch and only dismisses.
     */
    override fun onClick(v: View) {
        when (v.id) {

            com.belsara.R.id.tvLeft -> {
                if (ac?.leftOnClick != null) {
                    ac?.leftOnClick?.invoke(this.view!!.findViewById(R.id.tvLeft))
                }
            }
            R.id.tvRight -> {
                if (ac?.rightOnClick != null) {
                    ac?.rightOnClick?.invoke(this.view!!.findViewById(R.id.tvRight))
                }
            }
        }
        dismiss()
    }

    /**
     * Each Builder owns a single controller, and build() hands over that same instance rather than
     * a copy. Two build() calls therefore give fragments that share settings.
     */
    class Builder {

        private val ac = AlertController()

        /**
         * 是否显示 关闭按钮
         * */
        fun showClose() :Builder{
            ac.close=View.VISIBLE
            return this
        }
        /**
         * 是否显示 中间的 垂直线
         * */
        fun showLine() :Builder{
            ac.line=View.VISIBLE
            return this
        }
        /**
         *  是否显示 横向分割线
         *
         * */
        fun showLineHor() :Builder{
            ac.lineHor=View.VISIBLE
            return this
        }
        /**
         * 设置图片
         * */
        fun setImage(mipmap:Int) :Builder{
            ac.mipmap=mipmap
            return this
        }
        /**
         * 设置文字
         * */
        fun setText(text: CharSequence) :Builder{
            ac.text=text
            return this
        }
        /**
         * 设置文字位置
         * */
        fun setTextGravity(gravity:Int) :Builder{
            ac.textGravty=gravity
            return this
        }
        /**
         * 设置文字
         * */
        fun setText(content: CharSequence, @ColorRes textColor: Int) :Builder{
            // Unlike setLeftTextColor and setRightTextColor, this takes a color resource id, which
            // initData resolves through resources.
            ac.text=content
            ac.textColor= textColor
            return this
        }
        /**
         * 设置左侧文字
         * */
        fun setLeft(leftText: CharSequence) :Builder{
            ac.leftText=leftText
            return this
        }
        /**
         * 设置左侧文字
         * */
        fun setLeft(leftText: CharSequence, leftOnClick: ((View) -> Unit)) :Builder{
            ac.leftText=leftText
            ac.leftOnClick=leftOnClick
            return this
        }

        /**
         *  设置 左侧文字大小
         * */
        fun setLeftTextSize(leftTextSize:Int) :Builder{
            // Stored as a float and applied in pixels by setButton; 0 leaves the layout size.
            ac.leftTextSize=leftTextSize.toFloat()
            return this
        }
        /**
         *  设置 左侧文字颜色
         * */
        fun setLeftTextColor(leftTextColor:Int) :Builder{
            // An ARGB color value, not a resource id; 0 leaves the layout color.
            ac.leftTextColor=leftTextColor
            return this
        }
        /**
         *  设置左侧背景
         * */
        fun setLeftBackGround(@DrawableRes resid: Int) :Builder{
            ac.leftBGResId = resid
            return this
        }
        /**
         * 设置右侧文字
         * */
        fun setRight(rightText: CharSequence) :Builder {
            ac.rightText=rightText
            return this
        }
        /**
         * 设置右侧文字
         * */
        fun setRight(rightText: CharSequence, onClick: ((View) -> Unit)) :Builder{
            ac.rightText=rightText
            ac.rightOnClick = onClick
            return this
        }
        /**
         *  设置 右侧文字大小
         * */
        fun setRightTextSize(rightTextSize:Int) :Builder {
            ac.rightTextSize=rightTextSize.toFloat()
            return this
        }
        /**
         *  设置 右侧文字颜色
         * */
        fun setRightTextColor(rightTextColor:Int) :Builder{
            ac.rightTextColor=rightTextColor
            return this
        }
        /**
         *  设置右侧背景
         * */
        fun setRightBackGround(@DrawableRes resid: Int) :Builder{
            ac.rightBGResId = resid
            return this
        }
        /**
         * 是否允许点击外部 关闭
         * */
        fun setCanceledOnTouchOutside(outCancel:Boolean) :Builder{
            // Read once in onCreateView, so changes made after the dialog is shown have no effect.
            ac.outCancel = outCancel
            return this
        }

        /**
         * 是否允许取消
         * */
        fun setCancel(cancel:Boolean) :Builder{
            ac.cancel = cancel
            return this
        }
        /**
         *  弹窗消失的回调
         * */
        fun setOnDismissListener(disOnClick: (() -> Unit)) :Builder{
            // Runs after any dismissal, whether from a button, the close icon, or a cancel.
            ac.disOnClick = disOnClick
            return this
        }

        /**
         * The fragment gets the builder's controller directly; a fragment made with the
         * constructor instead has none and closes itself at once.
         */
        fun build(): AlertFragmentWorkingOrder {
            val  AlertFragment=AlertFragmentWorkingOrder()
            AlertFragment.ac=ac
            return AlertFragment

        }
    }

}
