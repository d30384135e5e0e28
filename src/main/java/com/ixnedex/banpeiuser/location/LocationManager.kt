/*
 * Wraps one AMap location client as a lazily created singleton that starts locating as soon as it
 * is built, in high-accuracy mode with mock locations off and an interval of time (1000). Every
 * fix reaches one listener: a fix with error code 0 is stored in aMapLocation, stretches the
 * interval to 20000, is sent to the server through HttpUtils.UpdateGps and is then passed to the
 * registered callback. Any other fix goes to the callback's onFail. The public setters all change
 * the one shared option object and reapply it to the client.
 */
package com.ixnedex.banpeiuser.location

import android.content.Context

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.model.params.LocationParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback

import io.reactivex.Observable

/**
 * describe：定位服务
 *
 */
class LocationManager private constructor(context: Context) {
    private val time:Long=1000
 /**
  * Last successful fix; stays null until the first fix with error code 0 arrives.
  */
 var aMapLocation: AMapLocation?=null
    private lateinit var mLocationClient: AMapLocationClient
    private lateinit var mLocationOption: AMapLocationClientOption
    /**
     * Set through setOnRequestCallBack; the listener reads it on every fix, so it must be set
     * before the first result arrives.
     */
    private lateinit var callBack: OnRequestCallback<AMapLocation>

    private var mLocationListener = object : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation?) {
            if (location != null && location!!.getErrorCode() == 0) {
              aMapLocation=location
                // After any good fix the interval goes from 1000 (or 2000) to 20000; the guard
                // inside makes repeat calls do nothing.
                setIntervalLongTime()
                //通知后台当前位置
                object : UseCase<ObjectEntity<Any>>() {
                    override fun buildObservable(): Observable<ObjectEntity<Any>> {
                        return HttpUtils.getInstance().UpdateGps(LocationParams(location!!.longitude,location.latitude,location.city)) as Observable<ObjectEntity<Any>>
                    }
                }.subscribe(null)

                callBack.onSuccess(location!!)
            } else {
                callBack.onFail(ErrorMes(location!!.getErrorCode(), location.getErrorInfo()))
            }
        }
    }

    companion object {
        private var manager: LocationManager?=null

        fun getInstance(): LocationManager {
            if (manager == null) {
                // Double-checked creation: the second null test inside the lock stops two threads
                // that both saw null from each building a client.
                synchronized(LocationManager::class.java) {
                    if (manager == null) {
                        // Uses the application context, so the singleton does not keep an
                        // activity.
                        manager = LocationManager(MyApplication.instance.applicationContext)
                    }
                }
            }
            return manager!!
        }
    }

    fun setIntervalShortTime() {
        // time*2 = 2000; returning early skips reapplying an option that has not changed.
        if (mLocationOption.interval==time*2)
        {
          return
        }
        mLocationOption.interval = time *2
        mLocationClient.setLocationOption(mLocationOption)
    }

    fun setLocationMode(model: AMapLocationClientOption.AMapLocationMode) {
        mLocationOption.locationMode = model
        mLocationClient.setLocationOption(mLocationOption)
    }

    /**
     * 设置间隔长
     */
    fun setIntervalLongTime() {
        if (mLocationOption.interval==time*20)
        {
            return
        }
        mLocationOption.interval = time*20
        mLocationClient.setLocationOption(mLocationOption)
    }

    /**
     * 设置监听
     */
    fun setOnRequestCallBack(callBack: OnRequestCallback<AMapLocation>) {
        this.callBack = callBack
    }


    private  fun initLocation(context: Context) {
        //初始化client
        mLocationClient = AMapLocationClient(context);
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption = AMapLocationClientOption();

//        设置定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

//        设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);

//        设置定位间隔
        mLocationOption.setInterval(time);
//        给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption);
//        启动定位
        mLocationClient?.startLocation();
    }

    /**
     * 单次定位，结果通过监听回调
     */
    fun setOnce() {
       // Only changes the option and reapplies it; it does not start a stopped client.
       mLocationOption.isOnceLocationLatest = true;
        mLocationClient?.setLocationOption(mLocationOption);
    }

    /**
     * 开启client
     */
    fun startClient() {
        if (!mLocationClient.isStarted()) {
            mLocationClient?.startLocation();
        }
    }

    fun stopClient() {
        if (mLocationClient.isStarted() ) {
            mLocationClient?.stopLocation();
        }
    }

    /**
     * Runs after the property initializers above, so mLocationListener already exists when
     * initLocation registers it.
     */
    init {
        initLocation(context)
    }
}
