/*
 * Shows a dialog with an image, a line of text, up to two buttons and an optional close icon, set
 * up through the nested Builder. The Builder fills one AlertController through chained setters,
 * and build() hands that same object to a new fragment. onCreateView applies the cancel flags and
 * inflates the layout, initData copies the controller's values into the views, and onStart sizes
 * the window. A click on either button or the close icon runs the matching callback, if one is
 * set, and then dismisses. Every dismissal then runs the dismiss callback.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.content.DialogInterface
import android.os.Bundle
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

class AlertFragmentOrderNavi : DialogFragment(), View.OnClickListener {
    /**
     * Set only by Builder.build; an instance made any other way (the system making it again) closes
     * at once.
     */
    private var ac: AlertController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog the system makes again (a turned phone, a restored app) has no controller: it closes.
        if (ac == null) {
            dismiss()
            return null
        }
        // The title feature has to be requested before the dialog gets its content view, which
        // happens only after onCreateView returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // outCancel covers only taps outside the window. isCancelable also covers the back key,
        // and when it is false outside taps stop cancelling too.
        dialog.setCanceledOnTouchOutside(ac!!.outCancel)
        isCancelable = ac!!.cancel
        return inflater.inflate(R.layout.alert_dialog_order_navi, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        // close, line and lineHor hold View visibility constants. The Builder can only set them to
        // VISIBLE, so AlertController's starting values decide what shows by default.
        view!!.findViewById<ImageView>(R.id.imageClose)?.visibility = ac!!.close
        view!!.findViewById<View>(R.id.viewLine)?.visibility = ac!!.line
        view!!.findViewById<View>(R.id.viewHor)?.visibility = ac!!.lineHor
        view!!.findViewById<ImageView>(R.id.image)?.setImageDrawable(activity!!.resources.getDrawable(ac!!.mipmap))
        view!!.findViewById<TextView>(R.id.tvContent).text = ac!!.text
        view!!.findViewById<TextView>(R.id.tvContent).gravity = ac!!.textGravty
        // Unlike the button colors, textColor is a color resource id and is resolved here. A value
        // of 0 or less keeps the layout's own color.
        if (ac!!.textColor > 0) {
            view!!.findViewById<TextView>(R.id.tvContent).setTextColor(resources.getColor(ac!!.textColor))
        }

        // setButton hides a button whose text is null or empty, so a dialog set up only with
        // setRight shows a single button.
        setButton(view!!.findViewById(R.id.tvLeft),
                ac!!.leftText, ac!!.leftTextSize,
                ac!!.leftTextColor, ac!!.leftBGResId)

        setButton(view!!.findViewById(R.id.tvRight),
                if (ac != null) ac!!.rightText else null,
                ac!!.rightTextSize,
                ac!!.rightTextColor, ac!!.rightBGResId)

        view!!.findViewById<TextView>(R.id.tvLeft).setOnClickListener(this@AlertFragmentOrderNavi)
        view!!.findViewById<TextView>(R.id.tvRight).setOnClickListener(this@AlertFragmentOrderNavi)
        view!!.findViewById<ImageView>(R.id.imageClose).setOnClickListener(this@AlertFragmentOrderNavi)
    }

    /**
     * A size, color or background of 0 leaves the layout's value in place. The size is taken as
     * pixels, so setLeftTextSize(42) arrives as 42f and is shown as 42px. The color is a color
     * value, not a resource id.
     */
    private fun setButton(tv: TextView?, text: CharSequence?, size: Float, color: Int, bgResId: Int) {
        if (TextUtils.isEmpty(text)) {
            tv?.visibility = View.GONE
        } else {
            tv?.visibility = View.VISIBLE
        }
        tv?.text = text
        if (size != 0f) {
            tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        if (color != 0) {
            tv?.setTextColor(color)
        }
        if (bgResId != 0) {
            tv?.setBackgroundResource(bgResId)
        }
    }

    /**
     * The window exists only from onStart on, so the width is set here. The division comes first:
     * on a 1081px-wide screen, 1081 / 8 = 135, and 135 * 7 = 945px. The height is left as it was.
     */
    override fun onStart() {
        super.onStart()
        // Dialog takes 7/8 of the screen width
        dialog.window.setLayout(ScreenUtils.getWidthPX(activity!!) / 8 * 7,
                dialog.window.attributes.height)
    }

    /**
     * Runs on every kind of dismissal, including clicks, because onClick ends with dismiss().
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        ac?.disOnClick?.invoke()
    }

    /**
     * The close icon has no branch of its own, so it only dismisses. Button callbacks run before
     * dismiss(), while the view is still there to look up.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.belsara.R.id.tvLeft -> ac?.leftOnClick?.invoke(view!!.findViewById<TextView>(R.id.tvLeft))
            R.id.tvRight -> ac?.rightOnClick?.invoke(view!!.findViewById<TextView>(R.id.tvRight))
        }
        dismiss()
    }

    class Builder {
        private var ac: AlertController = AlertController()

        fun showClose(): Builder {
            ac.close = View.VISIBLE
            return this
        }

        fun showLine(): Builder {
            ac.line = View.VISIBLE
            return this
        }

        fun showLineHor(): Builder {
            ac.lineHor = View.VISIBLE
            return this
        }

        fun setImage(mipmap: Int): Builder {
            ac.mipmap = mipmap
            return this
        }

        fun setText(text: CharSequence): Builder {
            ac.text = text
            return this
        }

        fun setTextGravity(gravity: Int): Builder {
            ac.textGravty = gravity
            return this
        }

        fun setText(content: CharSequence, textColor: Int): Builder {
            ac.text = content
            ac.textColor = textColor
            return this
        }

        fun setLeft(leftText: CharSequence): Builder {
            ac.leftText = leftText
            return this
        }

        fun setLeft(leftText: CharSequence, leftOnClick: (v: View) -> Unit): Builder {
            ac.leftText = leftText
            ac.leftOnClick = leftOnClick
            return this
        }


        /**
         * The Int is stored as a Float, which setButton applies in pixels.
         */
        fun setLeftTextSize(leftTextSize: Int): Builder {
            ac.leftTextSize = leftTextSize.toFloat()
            return this
        }

        fun setLeftTextColor(leftTextColor: Int): Builder {
            ac.leftTextColor = leftTextColor
            return this
        }

        fun setLeftBackGround(resid: Int): Builder {
            ac.leftBGResId = resid
            return this
        }

        fun setRight(rightText: CharSequence): Builder {
            ac.rightText = rightText
            return this
        }

        fun setRight(rightText: CharSequence, onClick: (v: View) -> Unit): Builder {
            ac.rightText = rightText
            ac.rightOnClick = onClick
            return this
        }

        fun setRightTextSize(rightTextSize: Int): Builder {
            ac.rightTextSize = rightTextSize.toFloat()
            return this
        }

        fun setRightTextColor(rightTextColor: Int): Builder {
            ac.rightTextColor = rightTextColor
            return this
        }

        fun setRightBackGround(resid: Int): Builder {
            ac.rightBGResId = resid
            return this
        }

        fun setCanceledOnTouchOutside(outCancel: Boolean): Builder {
            ac.outCancel = outCancel
            return this
        }

        fun setCancel(cancel: Boolean): Builder {
            ac.cancel = cancel
            return this
        }

        fun setOnDismissListener(disOnClick: () -> Unit): Builder {
            ac.disOnClick = disOnClick
            return this
        }

        /**
         * Each call makes a new fragment, but they all share this builder's single controller.
         * Setters called after build still change what an unshown fragment will read in initData.
         */
        fun build(): AlertFragmentOrderNavi {
            val dialog = AlertFragmentOrderNavi()
            dialog.ac = ac
            return dialog
        }
    }
}
