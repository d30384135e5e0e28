/*
 * Sets up the app process: on start it turns off the Carry and LogUtils debug flags, installs the
 * crash handler, and tracks moves between foreground and background by counting started
 * activities. sAppState is driven by the lifecycle callbacks, set to STATE_BACK_TO_FRONT when the
 * count rises to 1, STATE_FRONT_TO_BACK when it falls to 0, and STATE_NORMAL on any other start or
 * stop. Static access goes through instance, which casts SkyApp.getInstance() to this class.
 * Private helpers set up sharing, analytics and push.
 */
package com.ixnedex.banpeiuser

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.multidex.MultiDex

import cn.jpush.android.api.JPushInterface

import com.belsara.Carry
import com.ixnedex.banpeiuser.utils.CrashHandler
import com.sky.SkyApp
import com.torvitix.SkyApps
import com.sky.utils.LogUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.Config
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

class MyApplication : SkyApps() {
    /**
     * The three state values are 0, 1 and 2, and sAppState holds one of them.
     */
    var STATE_NORMAL = 0
        private set
    val STATE_BACK_TO_FRONT = 1
    val STATE_FRONT_TO_BACK = 2
    var sAppState = STATE_NORMAL

    override fun onCreate() {
        super.onCreate()
        Carry.DEBUG = false
        LogUtils.isDebug=false
        //异常退出
        CrashHandler.intance.init(SkyApp.getInstance())
        //注册生命周期
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            /** 当前展示给用户 activity总数  */
            var mVisibleActivityCount = 0
            override fun onActivityStarted(activity: Activity) {
                //应用从后台到前台时
                if (++mVisibleActivityCount == 1) {
                    // Example: launching from the home screen takes the count from 0 to 1 and sets
                    // state 1; opening a second activity starts it before the first one stops, so
                    // the count goes 1 to 2 and the state becomes 0.
                    sAppState = STATE_BACK_TO_FRONT
                } else {
                    sAppState = STATE_NORMAL
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) { //应用从前台到后台时
                // The count is decremented before the comparison, so reaching 0 means no started
                // activity remains.
                if (--mVisibleActivityCount == 0) {
                    sAppState = STATE_FRONT_TO_BACK
                } else {
                    sAppState = STATE_NORMAL
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex.install has to run here, before any class in a secondary dex file is loaded.
        MultiDex.install(this)
    }

    companion object {
        private const val RC_CAMERA_AND_RECORD_AUDIO = 10000
        @JvmStatic
        fun getInstance(): MyApplication {
            // The cast throws ClassCastException if the running application object is not a
            // MyApplication.
            return instance as MyApplication
        }

        /**
         * The running application (set by SkyApp.onCreate), as read by `MyApplication.instance`.
         */
        val instance: MyApplication
            @JvmName("instanceRef") get() = SkyApp.getInstance() as MyApplication
    }

    /**
     * 初始化分享工具
     */
    private fun initUM() {
        PlatformConfig.setWeixin(C.WX, C.WXPASS)
        // 微信 appid appsecret
        PlatformConfig.setQQZone(C.QQ, C.QQPASS)
        // QQ和Qzone appid appkey
        PlatformConfig.setAlipay(C.ZFBAPPID)

        Config.DEBUG = false
        UMShareAPI.get(this)
    }

    /**
     * 初始化友盟统计
     */
    private fun initUMCount() {
        // "Umeng" is the channel name, and the last argument leaves the push secret null.
        UMConfigure.init(this, "UMENG_APP_KEY_PLACEHOLDER", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, null)
        //统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        UMConfigure.setLogEnabled(true)
    }

    /**
     * 初始化极光推送
     */
    private fun initJPush() {
        //极光推送
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        // The silent period runs from 22:30 to 08:00 and crosses midnight.
        JPushInterface.setSilenceTime(this, 22, 30, 8, 0)
    }
}
