/*
 * Presents a passenger screen. On load it fetches endorsement user info and passes its result to
 * the view as the bonus. On request it sends a verification code to a phone number. Sending shows
 * loading, disables the code button and starts a 60-second countdown, then issues the request. The
 * countdown writes the remaining seconds into the button text, and when it ends it re-enables the
 * button with a resend label.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.os.CountDownTimer

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.api.presenter.IPassebgerP
import com.ixnedex.banpeiuser.api.view.IPassengerFV
import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.ixnedex.banpeiuser.model.params.AuthCodeParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter

import io.reactivex.Observable

/**
 * Description：乘客presenter
 */
class PassengerFP(context: Context, view: IPassengerFV) : BasePresenter<IPassengerFV>(context, view), IPassebgerP {

    /**
     * Set by startTimer and cancelled by resetViewStatus; the countdown is the only state this
     * presenter keeps.
     */
    private var timer: CountDownTimer? = null

    override fun loadData() {

        getInfo()
    }

    override fun sendRegisterCode(phone: String) {

    }

    override fun sendCode(phone: String) {

        mView.showLoading()
        // The button is disabled and the countdown started before the request is made, so the
        // countdown runs whether the send succeeds or fails; both callbacks only toast and hide
        // loading.
        mView.setTvCodeEnable(false)

        startTimer()

        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().GetSendCode(AuthCodeParams(phone, AuthCodeParams.OTHER))
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {

            override fun onSuccess(data: ObjectEntity<*>?) {

                mView.showToast("发送成功")
                mView.disLoading()
            }

            override fun onFail(error: ErrorMes) {

                mView.showToast(error.message)
                mView.disLoading()
            }
        })
    }

    private fun startTimer() {

        // Counts down 60000 ms in 1000 ms ticks; onTick gets the remaining millis and integer
        // division floors it, so 59400 shows "59s".
        timer = object : CountDownTimer(60000, 1000) {

            override fun onTick(l: Long) {
                mView.setTvCode("${l / 1000}s")
            }

            override fun onFinish() {

                resetViewStatus()
            }
        }
        timer?.start()
    }

    /**
     * Runs when the countdown finishes; it makes the code button clickable again and relabels it
     * so the user can resend.
     */
    private fun resetViewStatus() {

        timer?.cancel()

        mView.setTvCodeEnable(true)
        mView.setTvCode("重新发送")
    }

    private fun getInfo() {

        object : UseCase<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayEndorser<UserCorrelation>>> {

                return HttpUtils.getInstance().GetEndorseUserInfo()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayEndorser<UserCorrelation>>> {

            override fun onSuccess(data: ObjectEntity<ArrayEndorser<UserCorrelation>>?) {

                // A null response returns early and leaves the view unchanged.
                data ?: return

                mView.setMyBonus(data.result)
            }

            override fun onFail(error: ErrorMes) {

            }
        })

    }
}
