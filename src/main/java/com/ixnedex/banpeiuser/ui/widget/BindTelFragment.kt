/*
 * A dialog for binding a phone number. The user enters a number, requests an SMS code, then
 * submits the number and code. Typing exactly 11 characters enables the code button. Tapping it
 * validates the number, sends the code request, disables the button and starts a 60-second
 * countdown. resetViewStatus stops the countdown and re-enables the button; it runs when the send
 * fails, when the countdown ends, and on dismissal. tvSure validates the input and submits the
 * binding, and dismissal notifies disOnClick if one is set.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.api.TextWatcherAdapter
import com.sky.utils.RegexUtils
import com.sky.utils.ScreenUtils
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dialog_bindtel.*

class BindTelFragment : DialogFragment() {
    // The dialog has no title and ignores outside touches, so only dismiss() calls in this class
    // close it.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)

        return inflater.inflate(R.layout.dialog_bindtel, container)
    }

    override fun onStart() {
        super.onStart()
        // The width is integer-divided before multiplying, e.g. 1080px gives 1080 / 8 * 7 = 945.
        // The current height is kept.
        dialog.window!!.setLayout(ScreenUtils.getWidthPX(activity) / 8 * 7, dialog.window!!.attributes.height)
        dialog.setCancelable(false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Cancels any running countdown and restores the code button before the listener is told.
        resetViewStatus()
        disOnClick?.onDismiss()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //绑定短信监听
        etPhone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // Only a length of exactly 11 enables the button. A shorter, longer or null text
                // disables it and greys it out.
                if (s != null && s.length == 11) {
                    tvAuthcode.isEnabled = true
                    tvAuthcode.setBackgroundResource(R.drawable.shape_rect_solid_main_80)
                } else {
                    tvAuthcode.isEnabled = false
                    tvAuthcode.setBackgroundResource(R.drawable.shape_rect_solid_cc)
                }
            }
        })


        tvAuthcode.setOnClickListener {
            //获取验证码
            var phone = TextUtil.getText(etPhone)
            getAutocode(phone)
        }

        tvSure.setOnClickListener {
            modifyPhone()
        }



        etAuthcode.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // This only changes tvSure's look. Its click listener stays active, and
                // modifyPhone does the real checks.
                if (TextUtil.getText(etPhone).length == 11 && s.length >= 5) {
                    with(tvSure) {
                        background = this@BindTelFragment.resources.getDrawable(R.drawable.shape_rect_solid_main)
                    }
                }
            }
        })
    }

    /**
     * 更换手机号
     */
    private fun modifyPhone() {
        //更换手机号
        val phone = TextUtil.getText(etPhone)
        val authcode = TextUtil.getText(etAuthcode)
        // Checks run in order, and the first failure shows its toast and stops. The code must be 1
        // to 5 characters, so only a 5-character code both highlights tvSure and passes here.
        if (!RegexUtils.isPhone(phone)) {
            showToast(getString(R.string.toast_phone))
            return
        }
        if (authcode.isEmpty()) {
            showToast(getString(R.string.toast_autocode))
            return
        }
        if (authcode.length > 5) {
            showToast(getString(R.string.toast_misssing))
            return
        }

        object : UseCase<ObjectEntity<Boolean>>() {
            override fun buildObservable(): Observable<ObjectEntity<Boolean>> = HttpUtils.getInstance().LoginByThirdPartyBindTel(phone, authcode)
        }.subscribe(object : OnRequestCallback<ObjectEntity<Boolean>> {
            override fun onSuccess(data: ObjectEntity<Boolean>) {
                showToast(data.msg)
                // A false result leaves the dialog open so the user can try again. A request
                // failure below closes it instead.
                if (data.result) {
                    dismiss()
                }
            }

            override fun onFail(error: ErrorMes) {
                showToast(error.message)
                dismiss()
            }
        })
    }

    /**
     * 获取验证码
     */
    private fun getAutocode(phone: String) {
        if (!RegexUtils.isPhone(phone)) {
            showToast(getString(R.string.toast_phone))
            return
        }
        // The button is locked and the countdown starts right away, without waiting for the
        // response. A failed send undoes both through resetViewStatus.
        getCode(phone);
        tvAuthcode?.isEnabled = false
        startTimer()
    }

    private fun getCode(phone: String) {
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> = HttpUtils.getInstance().sendAuthcode(AuthCodeParams(phone, 1))

        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {
                showToast(error.message)
                resetViewStatus()
            }

            override fun onSuccess(date: ObjectEntity<*>) {
                showToast("发送成功")
            }
        })
    }

    // Holds the running countdown so resetViewStatus can cancel it.
    private var timer: CountDownTimer? = null
    private fun startTimer() {
        // Runs 60000 ms in total, ticking every 1000 ms.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                resetViewStatus()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows whole seconds left with an "s" suffix, e.g. 42500 ms becomes "42s".
                tvAuthcode!!.text = String.format("%1\$ss", millisUntilFinished / 1000)
                tvAuthcode.setTextColor(resources.getColor(R.color.xn_gray))
            }
        }
        timer!!.start()
    }

    // Puts the code button back to enabled, black and the resend label. This is shared by the send
    // failure, the countdown end and dismissal.
    internal fun resetViewStatus() {
        timer?.cancel()
        tvAuthcode?.isEnabled = true
        tvAuthcode.setTextColor(resources.getColor(R.color.xn_black))
        tvAuthcode?.text ="重新发送"

    }

    fun showToast(text: String) {
        ToastUtils.showShort(activity, text)
    }

    // Told on every dismissal; when null, nothing is notified.
    private var disOnClick: OnDismissListener? = null

    interface OnDismissListener {
        fun onDismiss()
    }
}
