/*
 * Runs the launch splash: it shows the last cached advertisement picture at once, fetches the
 * current ad from the server and then moves on to the guide or main screen. Ad fields are kept in
 * two sets. The m-prefixed set is read from SPUtils at start, and the url-prefixed set comes from
 * the network response; both use the literal string "null" to mean no ad. Each response overwrites
 * the cached entries, so the next launch shows it. Tapping the ad opens a web screen from
 * whichever set is filled, preferring the network one.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.AdScreenEntity
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.OssGlideUrl
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.SkyApp
import com.sky.api.OnRequestCallback
import com.sky.utils.SPUtils
import com.sky.utils.ToastUtils

import io.reactivex.Observable

class SplashActivity : AppCompatActivity() {

    private var mView: ImageView? = null
    private var mTimer: CountDownTimer? = null
    /**
     * Countdown length in milliseconds; postTimer ticks every 200 ms, so the countdown is a single
     * interval.
     */
    private var mADDuraton: Long = 200
    /**
     * Network ad fields. The string "null" means no ad has been received, and it is what gets
     * saved when the response is empty.
     */
    private var urlWeb: String? = "null"
    private var urlPic: String? = "null"
    private var urlTitle: String? = "null"
    private var urlName: String? = "null"
    private var mWeb: String = ""
    private var mPic: String = ""
    private var mTitle: String = ""
    private var mName: String = ""
    /**
     * Cleared once the ad is tapped, so the timer's onFinish does not also navigate.
     */
    private var mIntoWeb: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the splash is
        // laid out without a status bar.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initViwe()
        initData()
    }

    private fun initViwe() {
        mView = findViewById<ImageView>(R.id.view)
        mWeb = SPUtils.getInstance().get("AD_URL", "null") as String
        mTitle = SPUtils.getInstance().get("AD_TITLE", "null") as String
        mName = SPUtils.getInstance().get("AD_NAME", "null") as String
        mPic = SPUtils.getInstance().get("AD_URL_PIC", "null") as String
        // Shows the cached picture immediately; without a saved ad only the "null" default exists,
        // so nothing loads.
        if (mPic != "null") {
            Glide.with(applicationContext)
                    .load(OssGlideUrl(mPic))
                    .into(mView!!)
        }
        val mLin = findViewById<LinearLayout>(R.id.splanLin)
        mLin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A network ad wins over the cached one. When neither exists, a tap proceeds just
                // like skipping.
                if (urlTitle != "null" && urlWeb != "null") {//线上广告id可点击
                    ActJump.toWebAdActivity(this@SplashActivity, urlTitle!!, urlWeb!!)
                } else if (mTitle != "null" && mWeb != "null") {//无网络
                    ActJump.toWebAdActivity(this@SplashActivity, mTitle!!, mWeb!!)
                } else {
                    mIntoWeb = false
                    jumpAct()
                    return
                }
                mIntoWeb = false
                finish()
            }
        })

        findViewById<Button>(R.id.adBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                jumpAct()
            }
        })

    }

    /**
     * postTimer only builds the timer; it is started in showAD. The request runs asynchronously,
     * so the cached picture is shown before any response arrives.
     */
    private fun initData() {
        getAdData()
        postTimer()
        // Loads the cached picture again, this time with RESOURCE disk caching.
        getAdShow(mPic)
    }

    /**
     * 获取广告数据
     */
    private fun getAdData() {
        object : UseCase<ArrayEntity<AdScreenEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<AdScreenEntity>> {
                return HttpUtils.getInstance().getAdListScreen(1)
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<AdScreenEntity>> {
            // On a failed request the ad is skipped and navigation continues.
            override fun onFail(error: ErrorMes) {
                ToastUtils.showShort(this@SplashActivity, "数据异常")
                jumpAct()
            }

            override fun onSuccess(data: ArrayEntity<AdScreenEntity>?) {
                //如果有网络但是结果没有广告//移除缓存広告
                if ((data?.result?.size ?: 0) == 0) {
                    SPUtils.instance.put("AD_URL", urlWeb)
                    SPUtils.instance.put("AD_URL_PIC", urlPic)
                    SPUtils.instance.put("AD_NAME", urlName)
                    SPUtils.instance.put("AD_TITLE", urlTitle)
                    return
                }
                // Clicks and the skip button are enabled only once a real ad exists.
                findViewById<LinearLayout>(R.id.splanLin).setClickable(true)
                findViewById<Button>(R.id.adBtn).visibility = View.VISIBLE
                urlWeb = data!!.result!!.get(0)?.content
                urlPic = data.result!!.get(0)?.picture
                urlTitle = data.result!!.get(0).title
                urlName = data.result!!.get(0).name
                // The picture is reloaded only when the ad name differs from the cached one; a
                // cached name "A" and network name "A" keep the image already shown.
                if (mName != urlName) {
                    Glide.with(this@SplashActivity.applicationContext)
                            .load(OssGlideUrl(urlPic!!))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(mView!!)
                }
                // Saving the network ad makes it the cached ad on the next launch.
                SPUtils.instance.put("AD_URL", urlWeb)
                SPUtils.instance.put("AD_URL_PIC", urlPic)
                SPUtils.instance.put("AD_NAME", urlName)
                SPUtils.instance.put("AD_TITLE", urlTitle)
            }
        })
    }

    private fun getAdShow(picUrl: String) {
        if (picUrl == "null") return
        Glide.with(applicationContext)
                .load(OssGlideUrl(picUrl))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(mView!!)

    }

    /**
     * 广告页显示未完成跳转时判断
     */
    override fun onStart() {
        super.onStart()
        // The countdown restarts only when MyApplication reports that the app returned from the
        // background.
        if (MyApplication.getInstance().sAppState == MyApplication.getInstance().STATE_BACK_TO_FRONT) {
            showAD()
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (MyApplication.getInstance().sAppState == MyApplication.getInstance().STATE_BACK_TO_FRONT) {
            showAD()
        }
    }

    private fun showAD() {
        // Creates the timer if needed; cancel followed by start restarts it from the full
        // duration.
        if (null == mTimer) postTimer()
        mTimer?.cancel()
        mTimer?.start()
    }

    private fun postTimer() {
        mTimer = object : CountDownTimer(mADDuraton, 200) {
            override fun onFinish() {
                if (mIntoWeb) {
                    jumpAct()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Shows remaining whole seconds; with a 200 ms total, millisUntilFinished / 1000
                // is 0.
                findViewById<Button>(R.id.adBtn).text = "跳过广告" + (millisUntilFinished / 1000).toString() + "s"
            }

        }
    }

    /**
     * Picks the next screen from the isFirst flag in the "isFirst" SPUtils store, which defaults
     * to true, so a fresh install goes to the guide. The splash then finishes. Both elvis branches
     * do the same thing.
     */
    private fun jumpAct() {

        SkyApp.getInstance()?.run {
            if (SPUtils.getInstance("isFirst")?.getObject("isFirst", true) == true) {
                ActJump.toGuide(this@SplashActivity)
            } else {
                ActJump.toMain(this@SplashActivity)
            }
            finish()
        } ?: SkyApp.getInstance().run {
            if (SPUtils.getInstance("isFirst")?.getObject("isFirst", true) == true) {
                ActJump.toGuide(this@SplashActivity)
            } else {
                ActJump.toMain(this@SplashActivity)
            }
            finish()
        }
    }

}
