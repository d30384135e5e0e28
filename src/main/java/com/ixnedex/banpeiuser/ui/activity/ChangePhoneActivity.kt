/*
 * Lets the user verify a new phone number and bind it to the order passed in through the activity
 * extras. Typing a valid number recolours the code button. Tapping it sends a code request and
 * starts a one-minute countdown that locks the button; a failed request or the end of the
 * countdown restores it through resetViewStatus. Submitting checks the five-character code with
 * the server and, only on success, chains into UpdateTellInfo, which saves the number against the
 * order's id and closes the screen. The loading indicator spans both requests and is dismissed on
 * any failure or on the final success.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.OrderInfoEntity
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.model.params.CheckCodeParams
import com.ixnedex.banpeiuser.model.params.UpDateTellInfoParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.RegexUtils
import com.sky.utils.ToastUtils

import io.reactivex.Observable

class ChangePhoneActivity : BaseNoPActivity() {
    /**
     * Set once in initialize from the extras. UpdateTellInfo reads its orderId later, so it must
     * be set before the commit flow runs.
     */
    private var orderInfo: OrderInfoEntity? = null
    @SuppressLint("SetTextI18n")
    override fun initialize() {
        super.initialize()
        // The cast throws if the extras are missing or hold another type, so this screen must be
        // started with an OrderInfoEntity.
        orderInfo = extras as OrderInfoEntity

        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        var tel = orderInfo?.orderTel
        val isSelectTel = orderInfo?.isPrivacyOrderTel
        if (tel != null) {
            // A number containing "+" loses its first three characters, so "+8613800000000"
            // becomes "13800000000". The label is only filled when isPrivacyOrderTel is true, and
            // it then shows the number after a fixed "+86 ".
            if(tel.contains("+"))tel = tel.substring(3,tel.length)
            if(isSelectTel == true)findViewById<TextView>(R.id.tvContextPhone).text = "当前呼叫号码:+86 $tel"
        }
        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the colour changes here; the click listener below repeats the phone check
                // itself.
                if (RegexUtils.isPhone(s.toString())) {
                    findViewById<TextView>(R.id.tvGetCodeBtn).setTextColor(resources.getColor(R.color.text_color))
                } else {
                    findViewById<TextView>(R.id.tvGetCodeBtn).setTextColor(resources.getColor(R.color.color_99))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        findViewById<TextView>(R.id.tvGetCodeBtn).setOnClickListener {
            if (RegexUtils.isPhone(findViewById<EditText>(R.id.etPhone).text.toString())) {
                getCode(findViewById<EditText>(R.id.etPhone).text.toString())
                // The countdown starts without waiting for the reply. If sending fails, getCode's
                // onFail cancels it and unlocks the button.
                startTimer()
            } else {
                ToastUtils.showShort(this@ChangePhoneActivity, "请输入正确的电话号码")
            }
        }

        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This only recolours the commit button, when the code has exactly five characters
                // and the phone is valid. The commit handler rechecks both, because nothing here
                // stops the button from being clicked.
                if (s.toString().length == 5 && RegexUtils.isPhone(findViewById<EditText>(R.id.etPhone).text.toString())) {
                    findViewById<Button>(R.id.commit).setBackgroundColor(resources.getColor(R.color.yellow_black))
                } else {
                    findViewById<Button>(R.id.commit).setBackgroundColor(resources.getColor(R.color.color_99))
                }
            }

        })

        findViewById<Button>(R.id.commit).setOnClickListener{
            // The loading indicator is shown before validation and taken down again when the phone
            // or code check fails, as no request is sent.
            showLoading()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            val code  = findViewById<EditText>(R.id.etCode).text.toString()
            if (RegexUtils.isPhone(phone) && code.length == 5) {
                object : UseCase<ObjectEntity<*>>(){
                    override fun buildObservable() = HttpUtils.getInstance().checkCode(CheckCodeParams(code, 6, phone))
                }.subscribe(object : OnRequestCallback<ObjectEntity<*>>{
                    override fun onFail(error: ErrorMes?) {
                        disLoading()
                        showToast(error.toString())
                    }

                    override fun onSuccess(data: ObjectEntity<*>?) {
                        // The number is only bound to the order after the code check succeeds. The
                        // loading indicator stays up until UpdateTellInfo reports back.
                        UpdateTellInfo(phone)
                    }
                })
            } else {
                disLoading()
            }
        }

    }

    fun UpdateTellInfo(phone:String){
        object : UseCase<ObjectEntity<*>>(){
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                // The !! throws if orderInfo or its orderId is null.
                return HttpUtils.getInstance().updateOrderTellInfo(UpDateTellInfoParams(1,orderInfo?.orderId!!,phone))
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>>{
            override fun onFail(error: ErrorMes?) {
                disLoading()
                showToast(error.toString())
            }

            override fun onSuccess(data: ObjectEntity<*>?) {
                disLoading()
                showToast("绑定成功")
                finish()
            }
        })
    }

    private fun getCode(phone:String) {
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().sendAuthcode(AuthCodeParams(phone, 6))
            }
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

    private var timer: CountDownTimer? = null
    private fun startTimer() {
        // Sixty thousand milliseconds with a tick every second. Each tick shows the whole seconds
        // left, so 42500 ms shows "42s", and it keeps the button unclickable.
        timer = object : CountDownTimer(1 * 1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvGetCodeBtn).text = "${millisUntilFinished / 1000}s"
                findViewById<TextView>(R.id.tvGetCodeBtn).setTextColor(resources.getColor(R.color.yellow_black))
                findViewById<TextView>(R.id.tvGetCodeBtn).isClickable = false
            }

            override fun onFinish() {
                resetViewStatus()
            }
        }
        timer?.start()
    }

    private fun resetViewStatus() {
        // Cancelling first stops a running countdown from overwriting the restored label on its
        // next tick. The safe call covers the case where no countdown has started yet.
        timer?.cancel()
        findViewById<TextView>(R.id.tvGetCodeBtn).isClickable = true
        findViewById<TextView>(R.id.tvGetCodeBtn).text = "点击获取验证码"
        findViewById<TextView>(R.id.tvGetCodeBtn).setTextColor(resources.getColor(R.color.color_99))
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_phone
    }
}
