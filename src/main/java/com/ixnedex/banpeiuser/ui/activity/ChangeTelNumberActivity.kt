/*
 * Shows the stored phone number and, once the user opts to change it, collects a new number and
 * requests a verification code for it. The first button swaps the first layout for the second.
 * Typing recolours the next button once the input, with spaces removed, reaches eleven characters.
 * Tapping next validates the number and sends the code request; on success it opens
 * InputIdentifyCodeActivity with the number under "telNumber".
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.ui.widget.EditTextDeleteWidget.EditTextDelete
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseNoPActivity
import com.sky.utils.RegexUtils
import com.sky.utils.SPUtils
import com.sky.utils.ToastUtils

import io.reactivex.Observable

/**
 * 修改手机号
 */
class ChangeTelNumberActivity : BaseNoPActivity() {


    override fun initialize() {

        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)

        baseTitle.setCenterTitle("修改手机号")

        // 当前手机号
        findViewById<TextView>(R.id.current_tel_number)
            .text = "您当前的手机号为${SPUtils.getInstance().get("phone", "") as String}"

        initView()
    }

    fun initView() {
        // 现在修改
        findViewById<TextView>(R.id.now_change_btn).setOnClickListener {
            findViewById<LinearLayout>(R.id.change_telnumber_layout1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.change_telnumber_layout2).visibility = View.VISIBLE
        }

        // 新手机号码输入
        findViewById<EditTextDelete>(R.id.input_text).addTextChangedListener(object :
            TextWatcherAdapter() {

            override fun afterTextChanged(s: Editable) {
                // Spaces are stripped before counting, so "138 0000 0000" counts as 11. This only
                // sets the background; the click handler does the real regex check.
                if (s.toString().replace(" ", "").length == 11) {
                    lightUpView(findViewById(R.id.next_btn))
                } else {
                    goOutView(findViewById(R.id.next_btn))
                }
            }
        })

        // 下一步
        findViewById<TextView>(R.id.next_btn).setOnClickListener {
            val inputPhone = findViewById<EditTextDelete>(R.id.input_text)
                .text.toString().replace(" ", "")
            if (RegexUtils.isPhone(inputPhone)) {
                object : UseCase<ObjectEntity<*>>() {
                    override fun buildObservable(): Observable<ObjectEntity<*>> =
                        HttpUtils.getInstance().sendAuthcode(AuthCodeParams(inputPhone, 2))
                }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
                    override fun onSuccess(date: ObjectEntity<*>) {
                        ToastUtils.showShort(this@ChangeTelNumberActivity, "发送成功")
                        val intent = Intent(this@ChangeTelNumberActivity, InputIdentifyCodeActivity::class.java)
                        // The number forwarded is the one with spaces stripped, not the raw text
                        // of the field.
                        intent.putExtra("telNumber", inputPhone)
                        ActJump.toActivity(this@ChangeTelNumberActivity, intent)
                    }

                    override fun onFail(error: ErrorMes) {
                        ToastUtils.showShort(this@ChangeTelNumberActivity, error.message)
                    }
                })

            } else {
                // On an invalid number no request is sent and the screen stays as it is.
                ToastUtils.showShort(this@ChangeTelNumberActivity, R.string.toast_phone)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_change_tel_number
    }
    /**
     * A null view is ignored, so nothing is recoloured.
     */
    private fun lightUpView(tv: TextView?) {
        if (tv != null)
            tv.setBackgroundResource(R.mipmap.ract_red)
    }

    private fun goOutView(tv: TextView?) {
        if (tv != null)
            tv.setBackgroundResource(R.mipmap.ract_gray)
    }
}
