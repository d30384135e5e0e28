/*
 * Lets a user bind a withdrawal account. The user fills in a name and an account and submits them.
 * Tapping the button checks that both fields are non-empty and then runs a request, and the screen
 * closes when it succeeds. initialize must run first, because the request reads the userId it
 * takes from the launch extras.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.annotation.SuppressLint
import android.view.View

import com.belsara.http.UseCase
import com.belsara.model.BaseEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_bind_with_draw_account.*

import io.reactivex.Observable

class BindWithdrawAccountActivity : BaseNoPActivity() {
    var userId: String? = null

    @SuppressLint("ResourceAsColor")
    override fun initialize() {
        // The cast throws if extras is null or is not a String.
        userId = extras as String
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.toolbar.setBackgroundResource(R.color.two_fragmen)
        baseTitle.setCenterTitle("绑定提现账户")
        click()
    }

    fun click() {
        bind_finish_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only emptiness is tested, so input made only of spaces passes.
                if (input_name_edittext.text.toString().isNotEmpty()
                        && input_account_edittext.text.toString().isNotEmpty()) {
                    BindWithdrawCase()
                            .subscribe(object : OnRequestCallback<BaseEntity> {
                                override fun onSuccess(data: BaseEntity) {
                                    ToastUtils.showShort(this@BindWithdrawAccountActivity, "绑定支付宝账号成功")
                                    finish()
                                }

                                override fun onFail(error: ErrorMes) {

                                }
                            })
                } else {
                    ToastUtils.showShort(this@BindWithdrawAccountActivity, "请正确输入账户信息")
                }
            }
        })
    }

    /**
     * As an inner class, it can read the activity's userId and input field when the request is
     * built.
     */
    private inner class BindWithdrawCase : UseCase<BaseEntity>() {

        override fun buildObservable(): Observable<BaseEntity> {

            // Only the userId and the account text are passed. The name field is checked but not
            // sent.
            return HttpUtils.instance.BindAliPay(userId, input_account_edittext.text.toString())
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_bind_with_draw_account
    }
}
