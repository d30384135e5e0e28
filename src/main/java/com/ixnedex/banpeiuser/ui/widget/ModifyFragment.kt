/*
 * Shows a dialog where the user enters a new phone number and an SMS code, then sends both to the
 * server to change the bound phone. The code button checks the number, sends the code request,
 * disables itself and starts a 60-second countdown. Sure checks both fields and posts the change.
 * The timer field is shared state: startTimer sets it and resetViewStatus cancels it.
 * resetViewStatus runs on cancel, on dismiss, when the countdown ends and when a code send fails,
 * so the code button becomes usable again.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.utils.RegexUtils
import com.sky.utils.ScreenUtils
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import io.reactivex.Observable

class ModifyFragment : DialogFragment(), View.OnClickListener {

    /**
     * Called after each dismissal, once the view state has been reset.
     */
    private var disOnClick: OnDismissListener? = null

    /**
     * Called with the Sure button on every Sure tap, before the input is checked, so it runs even
     * when the checks fail.
     */
    var modifyOnClick: ((View) -> Unit)? = null

    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_modifyphone, container)
    }

    override fun onStart() {
        super.onStart()
        // Width is seven eighths of the screen, with integer division first: 1080 px gives 1080 /
        // 8 * 7 = 945. The window keeps its current height.
        dialog.window.setLayout(ScreenUtils.getWidthPX(activity) / 8 * 7, dialog.window.attributes.height)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        resetViewStatus()
        disOnClick?.onDismiss()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<TextView>(R.id.tvAuthcode).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tvSure).setOnClickListener(this)
        this.view!!.findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvAuthcode -> {
                val phone = TextUtil.getText(view!!.findViewById<EditText>(R.id.etPhone))
                getAutocode(phone)
            }
            R.id.tvCancel -> {
                resetViewStatus()
                dismiss()
            }
            R.id.tvSure -> {
                modifyOnClick?.invoke(view!!.findViewById<TextView>(R.id.tvSure))
                modifyPhone()
            }
        }
    }

    private fun modifyPhone() {
        val phone = TextUtil.getText(view!!.findViewById<EditText>(R.id.etPhone))
        val code = TextUtil.getText(view!!.findViewById<EditText>(R.id.etAuthcode))
        // Checks run in order and stop at the first failure: a bad number, then an empty code,
        // then a code longer than five characters. So "12345" passes and "123456" is rejected.
        if (!RegexUtils.isPhone(phone)) {
            showToast(getString(R.string.toast_phone))
        } else if (code.isEmpty()) {
            showToast(getString(R.string.toast_autocode))
        } else if (code.length > 5) {
            showToast(getString(R.string.toast_misssing))
        } else {
            object : UseCase<ObjectEntity<*>>() {
                override fun buildObservable(): Observable<ObjectEntity<*>> {
                    return HttpUtils.getInstance().modifyPhone(phone, code)
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
                // Both outcomes close the dialog, and closing runs onDismiss, which resets the
                // code button.
                override fun onSuccess(data: ObjectEntity<*>) {
                    showToast(data.msg)
                    dismiss()
                }

                override fun onFail(error: ErrorMes) {
                    showToast(error.message)
                    dismiss()
                }
            })
        }
    }

    private fun getAutocode(phone: String) {
        if (!RegexUtils.isPhone(phone)) {
            showToast(getString(R.string.toast_phone))
        } else {
            // The request is asynchronous, so the button is disabled and the countdown started
            // before any result arrives. A failure later undoes both through resetViewStatus.
            getCode(phone)
            view!!.findViewById<TextView>(R.id.tvAuthcode)?.isEnabled = false
            startTimer()
        }
    }

    private fun getCode(phone: String) {
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().sendAuthcode(AuthCodeParams(phone, 2))
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onSuccess(date: ObjectEntity<*>) {
                showToast("发送成功")
            }

            override fun onFail(error: ErrorMes) {
                showToast(error.message)
                resetViewStatus()
            }
        })
    }

    private fun startTimer() {
        // Runs for 60 seconds with a tick each second. Each tick shows the whole seconds left, so
        // 42000 ms remaining shows "42s". The end re-enables the button.
        timer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                resetViewStatus()
            }

            override fun onTick(millisUntilFinished: Long) {
                view!!.findViewById<TextView>(R.id.tvAuthcode)!!.text = "${millisUntilFinished / 1000}s"
            }
        }
        timer?.start()
    }

    /**
     * Looks up the view with null-safe calls, so with no view it only cancels the timer. Otherwise
     * it also re-enables the code button and restores its idle label.
     */
    internal fun resetViewStatus() {
        if (timer != null) {
            timer?.cancel()
        }
        view?.findViewById<TextView>(R.id.tvAuthcode)?.isEnabled = true
        view?.findViewById<TextView>(R.id.tvAuthcode)?.text = "获取验证码"
    }

    fun showToast(text: String) {
        ToastUtils.showShort(activity, text)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

}
