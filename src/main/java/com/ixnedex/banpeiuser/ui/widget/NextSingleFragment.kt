/*
 * Shows a dialog with no title and two choices, a current option and another one, and passes each
 * tap to a lambda the caller supplies. Once the view exists, the last characters of the current
 * option's label are recolored in the main color. Then both labels get click listeners that pass
 * on the tapped view.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.ixnedex.banpeiuser.R
import com.sky.utils.ScreenUtils

class NextSingleFragment : DialogFragment() {

    /**
     * Receives the current-option label when it is tapped. If left null, taps do nothing.
     */
    var current: ((View) -> Unit)? = null

    /**
     * Receives the other-option label when it is tapped. If left null, taps do nothing.
     */
    var other: ((View) -> Unit)? = null

    // Support library 28 has no Fragment.requireView(); same meaning: the created view, or a throw.
    private fun requireView(): View = view!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_nextsingle, container)
    }

    override fun onStart() {
        super.onStart()
        // Width is seven eighths of the screen, with integer division first: 720 px gives 90 * 7 =
        // 630. The window keeps its current height.
        dialog.window.setLayout(ScreenUtils.getWidthPX(activity) / 8 * 7, dialog.window.attributes.height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = requireView().findViewById<TextView>(R.id.tvCurrent).text
        // The label needs at least four characters, because a shorter text makes the span start
        // negative and setSpan throws.
        val switchText = SpannableString(text)
        val color = ForegroundColorSpan(resources.getColor(R.color.main_color))
        // highlight the last four characters
        switchText.setSpan(color, text.length - 4, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvCurrent).text = switchText
        requireView().findViewById<TextView>(R.id.tvCurrent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (current != null) {
                    current?.invoke(requireView().findViewById<TextView>(R.id.tvCurrent))
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tvOther).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (other != null) {
                    other?.invoke(requireView().findViewById<TextView>(R.id.tvOther))
                }
            }
        })
    }

}
