package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils

import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.presenter.ILoginP
import com.ixnedex.banpeiuser.api.view.ILoginV
import com.ixnedex.banpeiuser.model.HttpLinkEntity
import com.ixnedex.banpeiuser.model.LoginEntity
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.model.params.LoginParams
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.ixnedex.banpeiuser.utils.login.LoginedState
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.utils.RegexUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable

/**
 * 登录：手机号 + 短信验证码
 */
class LoginP(context: Context) : BasePresenter<ILoginV>(context), ILoginP {

    // Held so the countdown can be cancelled when a send fails; null while no countdown runs.
    private var timer: CountDownTimer? = null

    /**
     * Nothing is loaded when the screen opens.
     */
    override fun loadData() {
    }

    /**
     * An invalid phone and an empty code show the same toast as InputIdentifyCodeActivity. On
     * success the phone and token are stored before the state switches and event 2001 goes out,
     * so the home screen reads them when it reloads the user.
     */
    override fun login(name: String, pwd: String) {
        // A valid phone and a non-empty code are both needed before any request is made.
        if (!RegexUtils.isPhone(name) || TextUtils.isEmpty(pwd)) {
            mView.showToast(R.string.toast_autocode)
            return
        }
        mView.showLoading()
        object : UseCase<ObjectEntity<LoginEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<LoginEntity>> =
                    HttpUtils.getInstance().login(LoginParams(name, pwd))
        }.subscribe(object : OnRequestCallback<ObjectEntity<LoginEntity>> {
            override fun onSuccess(data: ObjectEntity<LoginEntity>) {
                mView.disLoading()
                mView.showToast(R.string.login_sure)
                setObject("phone", name)
                setObject("token", data.result.getToken())
                LoginContext.setState(LoginedState())
                sendEvent(C.LOGIN)
                // Stops the countdown before the screen closes, so no tick reaches it.
                timer?.cancel()
                mView.finish()
            }

            override fun onFail(error: ErrorMes) {
                // The countdown keeps running on a failed login; only a failed code send frees the
                // button.
                mView.disLoading()
                // Same wording as InputIdentifyCodeActivity for a disabled account.
                if (TextUtils.equals(error.message, "您的账号已被禁用！")) {
                    mView.showToast("您的账号已经注销")
                } else {
                    mView.showToast(error.message)
                }
            }
        })
    }

    /**
     * The code button is locked and counts down 60 s as soon as the request goes out; a failed
     * send frees it at once.
     */
    override fun getAutocode(text: String) {
        if (!RegexUtils.isPhone(text)) {
            mView.showToast(R.string.toast_phone)
            return
        }
        // Started before the request, so a second tap cannot send again while the first is in
        // flight.
        startTimer()
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> =
                    HttpUtils.getInstance().sendAuthcode(AuthCodeParams(text, AuthCodeParams.LOGIN))
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onSuccess(data: ObjectEntity<*>) {
                mView.showToast("发送成功")
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                resetCode()
            }
        })
    }

    private fun startTimer() {
        // Cancels any earlier countdown, so two timers never both write the label.
        timer?.cancel()
        mView.setTvCodeEnable(false)
        // 60000 ms in 1000 ms steps; the label shows whole seconds, so 42500 ms left shows "42s".
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mView.setTvAuthcode("${millisUntilFinished / 1000}s")
            }

            override fun onFinish() {
                resetCode()
            }
        }
        timer?.start()
    }

    // Stops the countdown with the screen, so no tick reaches a destroyed view.
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }

    private fun resetCode() {
        timer?.cancel()
        // Set to null so it marks that no countdown is running.
        timer = null
        mView.setTvAuthcode("重新获取")
        mView.setTvCodeEnable(true)
    }

    /**
     * The agreement is one of the setting links the server lists for the city (the one whose title
     * names the 协议); it opens in the web page screen.
     */
    override fun getUserProtocolInfo() {
        mView.showLoading()
        object : UseCase<ArrayEntity<HttpLinkEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<HttpLinkEntity>> =
                    HttpUtils.getInstance().getSettingList(getObject(Carry.CITY, "北京市"))
        }.subscribe(object : OnRequestCallback<ArrayEntity<HttpLinkEntity>> {
            override fun onSuccess(data: ArrayEntity<HttpLinkEntity>) {
                mView.disLoading()
                // contains() == true also rules out a null title, so the !! below hold for the
                // chosen link.
                val protocol = data.result?.firstOrNull { it.getTitle()?.contains("协议") == true && it.getLink() != null }
                if (protocol == null) {
                    mView.showToast("暂无用户协议")
                } else {
                    ActJump.toWebActivity(context, protocol.getTitle()!!, protocol.getLink()!!)
                }
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }
        })
    }

    /**
     * 微信登录：请求微信授权；没有安装微信时提示。
     */
    fun registerWx() {
        // The last argument asks the SDK to check the app signature.
        val api = WXAPIFactory.createWXAPI(context, C.WX, true)
        if (!api.isWXAppInstalled) {
            mView.showToast("您还未安装微信客户端")
            return
        }
        // Registered before sendReq, as the SDK needs the app id registered to send.
        api.registerApp(C.WX)
        val req = SendAuth.Req()
        // snsapi_userinfo asks for access to the user's profile, not only the login.
        req.scope = "snsapi_userinfo"
        // WeChat returns the state unchanged, so the response can be matched to this request.
        req.state = "banpei_login"
        api.sendReq(req)
    }

    /**
     * 支付宝登录：服务端没有提供支付宝授权信息，只能提示改用手机号登录。
     */
    fun registerZFB() {
        mView.showToast("暂不支持支付宝登录，请使用手机号登录")
    }
}
