/*
 * Shows an unsubscribe dialog whose message text, center button and dismiss callback are gathered
 * by the nested Builder into an AlertController, which build() hands to a new fragment. After the
 * layout is inflated, initData copies those values onto the views and wires the center button and
 * close image to dismiss the dialog. onStart then sets the window width from the screen width. The
 * fragment should be created through Builder, since initData reads the config with non-null
 * assertions.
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
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.belsara.AlertController
import com.ixnedex.banpeiuser.R
import com.sky.utils.ScreenUtils

/**
 * 退订dialog
 */
class UnsubscribeDialog_User : DialogFragment() {
    /**
     * Config supplied by Builder.build(); it stays null for an instance created any other way.
     */
    private var alertConfig: AlertController? = null

    class Builder {

        /**
         * Each setter mutates this one config and returns the Builder for chaining; build() passes
         * this same object to the dialog rather than a copy.
         */
        private var alertConfig = AlertController()

        fun showClose(): Builder {
            alertConfig.close = View.VISIBLE
            return this
        }

        fun showLine(): Builder {
            alertConfig.line = View.VISIBLE
            return this
        }

        fun showLineHor(): Builder {
            alertConfig.lineHor = View.VISIBLE
            return this
        }

        fun setImage(mipmap: Int): Builder {
            alertConfig.mipmap = mipmap
            return this
        }

        fun setText(text: CharSequence): Builder {
            alertConfig.text = text
            return this
        }

        fun setText(content: CharSequence, textColor: Int): Builder {
            alertConfig.text = content
            alertConfig.textColor = textColor
            return this
        }

        fun setCenter(rightText: CharSequence): Builder {
            alertConfig.rightText = rightText
            return this
        }

        fun setCenter(rightText: CharSequence, onClick: ((view: View) -> Unit)): Builder {
            alertConfig.rightText = rightText
            alertConfig.rightOnClick = onClick
            return this
        }

        fun setCenterTextSize(rightTextSize: Int): Builder {
            // Stored as a float and later applied in pixels, so 42 gives 42px text, not 42sp.
            alertConfig.rightTextSize = rightTextSize.toFloat()
            return this
        }

        fun setCenterTextColor(rightTextColor: Int): Builder {
            alertConfig.rightTextColor = rightTextColor
            return this
        }

        fun setCenterBackGround(resid: Int): Builder {
            alertConfig.rightBGResId = resid
            return this
        }

        fun setCanceledOnTouchOutside(outCancel: Boolean): Builder {
            alertConfig.outCancel = outCancel
            return this
        }

        fun setCancel(cancel: Boolean): Builder {
            alertConfig.cancel = cancel
            return this
        }

        fun setOnDismissListener(disOnClick: (() -> Unit)): Builder {
            alertConfig.disOnClick = disOnClick
            return this
        }

        fun build(): UnsubscribeDialog_User {
            val alertDialog: UnsubscribeDialog_User = UnsubscribeDialog_User()
            alertDialog.alertConfig = alertConfig
            return alertDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title bar is removed and both outside taps and back presses are disabled, so the
        // user closes the dialog through the center button or the close image.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(false)
        this.isCancelable = false
        return inflater.inflate(R.layout.dialog_unsubscrib_user, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {

        view!!.findViewById<TextView>(R.id.tvContent).text = alertConfig!!.text
        // textColor is treated as a color resource id and resolved with getColor; zero or below
        // keeps the layout's color.
        if (alertConfig!!.textColor > 0) {
            view!!.findViewById<TextView>(R.id.tvContent)
                .setTextColor(resources.getColor(alertConfig!!.textColor))
        }

        // Unlike the content text, the center button's color is passed as a ready color value, not
        // a resource id.
        setButton(
            view!!.findViewById(R.id.tvCenter) as TextView,
            alertConfig?.rightText,
            alertConfig!!.rightTextSize,
            alertConfig!!.rightTextColor,
            alertConfig!!.rightBGResId
        )
        view!!.findViewById<Button>(R.id.tvCenter).setOnClickListener {
            // The callback runs before dismiss(), so it fires ahead of the dismiss callback
            // invoked in onDismiss.
            alertConfig?.rightOnClick?.invoke(view!!.findViewById<Button>(R.id.tvCenter))
            dismiss()
        }

        view!!.findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            dismiss()
        }

    }

    private fun setButton(
        tv: TextView,
        text: CharSequence?,
        size: Float,
        color: Int,
        bgResId: Int
    ) {
        // A null or empty text hides the button; size, color and background are still applied.
        tv.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        tv.text = text
        // Zero means unset for size, color and background, leaving the layout's defaults.
        if (size != 0f) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        }
        if (color != 0) {
            tv.setTextColor(color)
        }
        if (bgResId != 0) {
            tv.setBackgroundResource(bgResId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Width uses integer math, screen width divided by 8 and then multiplied by 7: 1080px
        // gives 135 * 7 = 945px. Height keeps the window's current attribute value.
        dialog!!.window!!.setLayout(
            ScreenUtils.getWidthPX(activity) / 8 * 7,
            dialog!!.window!!.attributes.height
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether it comes from the center button or the close image.
        alertConfig?.disOnClick?.invoke()
    }


}
