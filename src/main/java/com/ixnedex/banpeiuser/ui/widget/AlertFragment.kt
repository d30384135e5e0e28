/*
 * Shows a message dialog with an optional image, a close icon, divider lines and up to two text
 * buttons, all set up through the nested Builder. Builder setters write into one AlertController,
 * and build hands that controller to a new fragment. The lifecycle then reads it in order:
 * onCreateView sets the window and cancel flags, onViewCreated calls initData to fill the
 * alert_dialog layout, and onStart sizes the window. onClick and onDismiss pass the user's actions
 * on to the stored callbacks, and the controller is the only state they share.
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

class AlertFragment : DialogFragment(), View.OnClickListener {

    /**
     * Holds every display setting and callback. initData dereferences it with !!, which relies on
     * onCreateView having returned early when it is null, because onViewCreated does not run after
     * a null view.
     */
    private var ac: AlertController? = null

    /**
     * ac is set only by Builder.build and lives only in this field, so it is not kept when the
     * system makes the fragment again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A dialog the system makes again (a turned phone, a restored app) has no controller: it closes.
        if (ac == null) {
            dismiss()
            return null
        }
        // The title feature is requested before the layout is inflated, since Android accepts
        // window features only before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(ac!!.outCancel)

        setCancelable(ac!!.cancel)

        return inflater.inflate(R.layout.alert_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        // Each visibility field is assigned straight to View.visibility, so it holds a View
        // constant; the show* Builder methods set it to VISIBLE.
        view!!.findViewById<ImageView>(R.id.imageClose)?.visibility = ac?.close!!
        view!!.findViewById<View>(R.id.viewLine)?.visibility = ac!!.line
        view!!.findViewById<View>(R.id.viewHor)?.visibility = ac!!.lineHor
        view!!.findViewById<ImageView>(R.id.image)?.setImageDrawable(activity!!.resources.getDrawable(ac!!.mipmap))
        view!!.findViewById<TextView>(R.id.tvContent)!!.text = ac!!.text
        view!!.findViewById<TextView>(R.id.tvContent)!!.gravity = ac!!.textGravty
        // Only a positive value is looked up as a color resource; zero or below keeps the layout's
        // text color.
        if (ac!!.textColor > 0) {
            view!!.findViewById<TextView>(R.id.tvContent)!!.setTextColor(resources.getColor(ac!!.textColor))
        }
        // Both buttons go through setButton, so a side with no text is hidden rather than shown
        // empty.
        setButton(view!!.findViewById(R.id.tvLeft), ac!!.leftText, ac!!.leftTextSize, ac!!.leftTextColor, ac!!.leftBGResId)
        setButton(view!!.findViewById(R.id.tvRight), ac?.rightText, ac!!.rightTextSize, ac!!.rightTextColor, ac!!.rightBGResId)

        view!!.findViewById<TextView>(R.id.tvLeft).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.imageClose).setOnClickListener(this)
    }

    /**
     * A size, color or background of zero means "keep the layout value", so none of them can be
     * set to a literal 0. Size is in pixels: setLeftTextSize(42) is stored as 42f and applied as
     * 42 px.
     */
    private fun setButton(tv: TextView?, text: CharSequence?, size: Float, color: Int, bgResId: Int) {
        // TextUtils.isEmpty treats null and "" alike, so the button is hidden in both cases.
        if (TextUtils.isEmpty(text)) {
            tv?.visibility = View.GONE
        } else {
            tv?.visibility = View.VISIBLE
        }
        tv?.text = text
        if (size != 0f) {
            tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        if (color != 0) tv?.setTextColor(color)
        if (bgResId != 0) tv?.setBackgroundResource(bgResId)
    }

    /**
     * 大小
     */
    override fun onStart() {
        super.onStart()
        // The width is seven eighths of the screen, with the integer division done first: 1080 / 8
        // = 135, and 135 * 7 = 945 px. A 1085 px screen also gives 945, because the remainder is
        // dropped. The height stays at the window's current value.
        dialog.window!!.setLayout(ScreenUtils.getWidthPX(activity!!) / 8 * 7, dialog.window!!.attributes.height)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including those started by onClick and by a permitted
        // cancel, so the listener also fires after a button callback.
        if (ac?.disOnClick != null) ac?.disOnClick!!.invoke()
    }

    /**
     * The close image matches neither branch, so clicking it only dismisses the dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.belsara.R.id.tvLeft -> {
                if (ac?.leftOnClick != null) ac?.leftOnClick!!(view!!.findViewById(R.id.tvLeft))
            }
            R.id.tvRight -> {
                if (ac?.rightOnClick != null) ac?.rightOnClick!!(view!!.findViewById(R.id.tvRight))
            }
        }
        // dismiss is called after the matching callback, so any click, the close icon included,
        // ends the dialog and reaches onDismiss.
        dismiss()
    }

    /**
     * Each setter changes the single controller and returns the same Builder for chaining, so the
     * calls can come in any order before build.
     */
    class Builder {

        private val ac: AlertController

        init {
            ac = AlertController()
        }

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

        fun setLeft(leftText: CharSequence, leftOnClick: (View) -> Unit): Builder {
            ac.leftText = leftText
            ac.leftOnClick = leftOnClick
            return this
        }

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

        fun setRight(rightText: CharSequence, onClick: (View) -> Unit): Builder {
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

        fun build(): AlertFragment {
            val dialog = AlertFragment()
            // The controller is passed by reference and not copied. Fragments built twice from one
            // Builder share it, and setter calls made after build change what a dialog that has
            // not yet been shown will display.
            dialog.ac = this.ac
            return dialog
        }

    }

}
