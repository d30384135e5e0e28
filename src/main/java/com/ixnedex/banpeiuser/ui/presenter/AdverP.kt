/*
 * Presenter that runs a three-second countdown, ticking each second, and moves the view to the
 * next activity when it ends. getAdver must run before loadData, since loadData only starts a
 * timer that getAdver creates.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.os.CountDownTimer

import com.ixnedex.banpeiuser.api.presenter.IAdverP
import com.ixnedex.banpeiuser.api.view.IAdverV
import com.sky.base.BasePresenter

/**
 * @description: 启动页P
 */
class AdverP(mContext: Context) : BasePresenter<IAdverV>(mContext), IAdverP {

    private var timer: CountDownTimer? = null

    override fun loadData() {
        timer?.start()
    }

    override fun getAdver() {
        startTimer()
    }

    private fun startTimer(){
        // Creates the timer without starting it: 3000 ms in total, with onTick about every 1000 ms
        // and the same fixed label set on each tick.
        timer = object: CountDownTimer(3000, 1000){
            override fun onTick(millisUntilFinished: Long) {
                mView.setTVAuthcode("0S跳过")
            }

            override fun onFinish() {
                mView.setNextActivity()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown so onTick and onFinish do not run after the view is gone.
        timer?.cancel()
    }
}
