/*
 * Drives the second login step. It shows the phone number from the intent extra "telNumber", runs
 * a 60-second countdown, lets the user request another code and sends the phone and entered code
 * to the login endpoint. initialize wires all listeners and starts the timer, and the timer is
 * cancelled when the countdown ends and again in onDestroy. After a successful login it stores the
 * phone and token, switches the login state, sends a C.LOGIN event, records two analytics events
 * and closes the screen.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.LoginEntity
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.model.params.LoginParams
import com.ixnedex.banpeiuser.ui.widget.InputIdentifyCodeWidget
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.ixnedex.banpeiuser.utils.login.LoginedState
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.RegexUtils
import com.sky.utils.ToastUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.reactivex.Observable

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_identify_code.*

class InputIdentifyCodeActivity : BaseNoPActivity() {

    // Kept so that resetViewStatus and onDestroy can cancel the running countdown; it is null
    // until startTimer runs.
    private var timer: CountDownTimer? = null

    override fun getLayoutResId(): Int = R.layout.activity_identify_code

    override fun initialize() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.two_fragmen).init()
        back_btn.setOnClickListener { finish() }
        tel_number.text = "验证码已发送至 ${intent.getStringExtra("telNumber")}"
        // Runs once per creation of the screen; the resend click below only requests a new code
        // and does not call startTimer again.
        startTimer()
        // The countdown label also acts as the resend trigger and sends a new code to the same
        // number from the intent.
        countdown_text.setOnClickListener {
            getIndentifyCode(intent.getStringExtra("telNumber"))
        }
        // The listener only switches the confirm button's background: red once the widget reports
        // a complete code and gray on any further input. Confirm stays clickable either way, and
        // login checks the code itself.
        input_indentifycode_widget.setOnInputListener(object : InputIdentifyCodeWidget.OnInputListener {
            override fun onSucess(code: String) {
                confirm_btn.setBackgroundResource(R.mipmap.ract_red)
            }

            override fun onInput() {
                confirm_btn.setBackgroundResource(R.mipmap.ract_gray)
            }
        })
        input_indentifycode_widget.showSoftInput()
        confirm_btn.setOnClickListener {
            login(intent.getStringExtra("telNumber"), input_indentifycode_widget.phoneCode)
        }
    }


    private fun startTimer() {
        // The timer runs 60 000 ms in total with a tick every 1 000 ms, and onTick shows whole
        // seconds left. For example, 42 700 ms remaining gives 42700 / 1000 = 42, shown as "42s".
        timer = object : CountDownTimer(60 * 1000, 1000) {

            override fun onTick(millis: Long) {
                countdown_text.text = "${millis / 1000}s"
            }

            override fun onFinish() {
                resetViewStatus()
            }
        }
        timer?.start()
    }

    // Called from onFinish; it cancels the timer and replaces the seconds text with the resend
    // label.
    private fun resetViewStatus() {
        timer?.cancel()
        if (countdown_text.isClickable) {

        }
        countdown_text.text = "重新发送"
    }

    // Requests a new code with AuthCodeParams(number, 1) through an anonymous UseCase; both
    // success and failure only show a toast.
    private fun getIndentifyCode(number: String) {
        object : UseCase<ObjectEntity<Any?>>() {
            override fun buildObservable(): Observable<ObjectEntity<Any?>> = HttpUtils.getInstance().sendAuthcode(AuthCodeParams(number,1))
        }.subscribe(object : OnRequestCallback<ObjectEntity<Any?>> {
            override fun onFail(error: ErrorMes) {
                ToastUtils.showShort(this@InputIdentifyCodeActivity, error.message)
            }

            override fun onSuccess(date: ObjectEntity<Any?>) {
                ToastUtils.showShort(this@InputIdentifyCodeActivity, "发送成功")
            }
        })
    }

    // Cancelling here stops onTick and onFinish from touching views after the activity is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    // Checks run before any request: a phone that fails RegexUtils.isPhone and an empty code show
    // the same toast and return without calling the server.
    fun login(phone: String, code: String) {
        if (!RegexUtils.isPhone(phone)) {
            ToastUtils.showShort(this, R.string.toast_autocode)
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShort(this, R.string.toast_autocode)
        } else {
            // The loading indicator is dismissed in both onSuccess and onFail.
            showLoading()
            object : UseCase<ObjectEntity<LoginEntity>>() {
                override fun buildObservable(): Observable<ObjectEntity<LoginEntity>>?
                        = HttpUtils.getInstance().login(LoginParams(phone, code))
            }.subscribe(object : OnRequestCallback<ObjectEntity<LoginEntity>> {
                override fun onSuccess(data: ObjectEntity<LoginEntity>) {
                    ToastUtils.showShort(this@InputIdentifyCodeActivity, R.string.login_sure)
                    disLoading()
                    // Phone and token are stored under the keys "phone" and "token" before the
                    // login state changes and the C.LOGIN event is sent.
                    setObject("phone", phone)
                    setObject("token", data.result.token)
                    LoginContext.setState(LoginedState())
                    sendEvent(C.LOGIN)
                    input_indentifycode_widget.closedSoftInput()
                    Umeng_Toutiao(phone)
                    finish()
                }

                override fun onFail(error: ErrorMes) {
                    disLoading()
                    // One specific server message for a disabled account is replaced by a
                    // different toast text; any other message is shown as returned.
                    if (TextUtils.equals(error.message, "您的账号已被禁用！")) {
                        ToastUtils.showShort(this@InputIdentifyCodeActivity, "您的账号已经注销")
                    } else {
                        ToastUtils.showShort(this@InputIdentifyCodeActivity, error.message)
                    }

                }
            })
        }
    }

    // Sends two analytics events. "banpei_toutiao" carries entries 0 and 1 of
    // UMConfigure.getTestDeviceInfo as "imei" and "mac", fetched by two separate calls, and
    // "__register" carries the phone as "userid".
    private fun Umeng_Toutiao(phone: String) {

        val map = HashMap<String, Any>()
        val device_id = UMConfigure.getTestDeviceInfo(this@InputIdentifyCodeActivity)[0]
        map.put("imei", device_id)
        val mac = UMConfigure.getTestDeviceInfo(this@InputIdentifyCodeActivity)[1]
        map.put("mac", mac)
        MobclickAgent.onEventObject(this, "banpei_toutiao", map)
        val map1 = HashMap<String, String>()
        map1.put("userid", phone)
        val context=this@InputIdentifyCodeActivity
        MobclickAgent.onEvent(context, "__register", map1)

    }

}
