/*
 * Presenter for the move-home screen. loadData takes the stored start city and gets that city's
 * car group info. It reads a serialized cache file first and goes to the network only when nothing
 * is cached, then gives the move-type entry to the view and requests its ads. Address and time
 * events from the bus go straight to the matching view setters. choiceMoveHomeTime opens a bottom
 * dialog with day, hour and minute pickers and turns the chosen values into a time string for
 * setCarryTime.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeFragment

import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.format.Time
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.main.utils.TimePickerView
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarGroupDataInfoEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus
import com.sky.utils.DateUtil
import com.sky.utils.FileUtils
import io.reactivex.Observable
import java.util.Calendar

/**
 * MoveHomeFragment的P
 */
class MoveHomeFP(context: Context, view: IMoveHomeFV) : BasePresenter<IMoveHomeFV>(context, view), IMoveHomeP {

    /**
     * Holds the last car group info from cache or network, and stays null until one of them
     * succeeds.
     */
    var cargroupinfo: CarGroupInfoEntity? = null
    private var topBannerAdItemList: List<AdEntity>? = null
    /**
     * Sets how many day labels getStrMD builds, with today as the first.
     */
    private val interval = 15  //显示的天数

    override fun loadData() {
        // The stored start city, or the literal default, names both the cache file and the
        // requests.
        val startCity = getObject("startPoint", "北京市") as String
        getCarGroupInfoByCity(startCity)
    }

    /**
     * 拉取对应城市车辆分组信息
     */
    private fun getCarGroupInfoByCity(startCity: String) {
        // The cache path is the cache dir plus the city plus a fixed suffix, so each city has its
        // own file. Any non-null result skips the network.
        cargroupinfo = FileUtils.fileToSerialObj(MyApplication.instance.fileCacheDir + startCity + "cargroup-info-list") as CarGroupInfoEntity?
        if (cargroupinfo == null) {
            object : UseCase<ObjectEntity<CarGroupInfoEntity>>() {
                override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>> {
                    return HttpUtils.getInstance().GetCarGroupAndCarTypeByCity(startCity)
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {
                override fun onFail(error: ErrorMes) {
                    mView.showToast("获取失败，请检查网络")
                }

                override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
                    cargroupinfo = data.result
                    // The result is cached before rendering, so the next load for this city reads
                    // the file instead of the network.
                    FileUtils.serialToFile(MyApplication.instance.fileCacheDir + startCity + "cargroup-info-list", cargroupinfo)
                    setMoveHomeFragmentData(cargroupinfo!!)
                }
            })
        } else
            setMoveHomeFragmentData(cargroupinfo!!)
    }

    private fun setMoveHomeFragmentData(cargroupinfo: CarGroupInfoEntity) {
        // Throws if the info has no carGroupDataInfo list.
        val carGroupDataInfoList = cargroupinfo.carGroupDataInfo!!
        for (info in carGroupDataInfoList) {
            //类型 2：搬家
            val iToS = info.iToS
            // Only entries whose iToS equals 2 reach the view. Each one is pushed and starts its
            // own ad request with its id, which must be non-null.
            if (null != iToS && iToS == 2) {
                //搬家
                mView.setMoveHomeFragmentData(info)
                //获取底部广告图
                getTopBannerAd(info.id!!)
            }
        }
    }


    /**
     * 获取底部广告图
     */
    fun getTopBannerAd(cagroupdatainfoId: Int) {
        object : UseCase<ArrayEntity<AdEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<AdEntity>> {
                // Ads are requested by the stored start city and the entry id as a string.
                return HttpUtils.getInstance().getBottomAdList(
                        getObject("startPoint", "北京市")!!,
                        cagroupdatainfoId.toString())
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<AdEntity>> {
            override fun onFail(error: ErrorMes) {
                // A failure only hides the loading indicator and leaves the banner as it was.
                mView.disLoading()
            }

            override fun onSuccess(data: ArrayEntity<AdEntity>) {
                topBannerAdItemList = data.result
                // A null or empty result leaves the view untouched.
                if (topBannerAdItemList != null && !topBannerAdItemList!!.isEmpty()) {
                    mView.setTopBannerAd(topBannerAdItemList!!)
                }
            }
        })
    }

    /**
     * 监听需要的Event
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        // A null event throws here, and codes other than the three below are ignored. Each branch
        // casts the payload, so a payload of another type throws.
        when (event!!.code) {
            C.MOVE_HOME_CHOICE_START_ADDRESS -> {
                //搬家起始地址
                val startAddressEntity = event.`object` as AddressEntity
                mView.setStartAddress(startAddressEntity)
            }
            C.MOVE_HOME_CHOICE_END_ADDRESS -> {
                //搬家终点地址
                val endAddressEntity = event.`object` as AddressEntity
                mView.setEndAddress(endAddressEntity)
            }
            C.ORDER_TIME -> {
                //搬家时间选择
                val timeStamp = event.`object` as String
                mView.setCarryTime(timeStamp)
            }
        }
    }


    /**
     * 计算日期天数
     */
    private fun getStrMD(): Array<String?> {
        val MDStr = arrayOfNulls<String>(interval)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        for (i in 0 until interval) {
            if (i != 0)
                // Index i holds today plus i days, because the calendar moves one day after each
                // label. A window started in late December ends with January labels.
                MDStr[i] = DateUtil.timeStampToDate(calendar.timeInMillis, "MM月dd日")
            else
                MDStr[i] = "今天"
            calendar.add(Calendar.DATE, 1)
        }
        return MDStr
    }


    override fun choiceMoveHomeTime() {
        var has12 = false
        var has1 = false
        val timeSpot = Time()
        timeSpot.setToNow()
        val view = LayoutInflater.from(context).inflate(R.layout.activity_mian_choice_time_dialog, null)
        val dialog = AlertDialog.Builder(context, R.style.BottomDialog).setView(view).show()
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.choice_time_animstyle)
        // With outside touches and back both disabled, only the verify and cancel buttons close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val pickerWorkTimeDay = view.findViewById<TimePickerView>(R.id.dialog_work_time_day)
        pickerWorkTimeDay.displayedValues = getStrMD()
        val pickerWorkTimeHour = view.findViewById<TimePickerView>(R.id.dialog_work_time_hour)
        val pickerWorkTimeMinute = view.findViewById<TimePickerView>(R.id.dialog_work_time_minute)
        // Time.month is zero-based, hence the +1. Month and day are not zero-padded here, unlike
        // the labels for later days.
        var spotYDM = timeSpot.year.toString() + "-" + (timeSpot.month + 1) + "-" + timeSpot.monthDay
        var spotYM = timeSpot.year.toString() + "-"
        //当跨年时这里要取下一年的数据timeSpot.year+1

        pickerWorkTimeDay.value = 0
        pickerWorkTimeHour.value = timeSpot.hour
        // The minute picker works in ten-minute steps: minute 37 gives index 3, which is later
        // written as "30".
        pickerWorkTimeMinute.value = timeSpot.minute / 10

        // Both flags are set only when the labels include a December one and one starting with
        // January, meaning the window crosses into the next year.
        for (date in pickerWorkTimeDay.displayedValues) {
            if (date.contains("12月"))
                has12 = true
            if (date.startsWith("01月"))
                has1 = true
        }

        view.findViewById<View>(R.id.dialog_work_time_verify).setOnClickListener {
            dialog.dismiss()
            // The day picker value indexes the getStrMD labels, so index 0 is the today label.
            val day = pickerWorkTimeDay.displayedValues[pickerWorkTimeDay.value]
            val hour = pickerWorkTimeHour.value
            val minute = pickerWorkTimeMinute.value
            val timeStamp: String
            //提前量才、0、10、20、30、40、50分钟
            if (day == "今天") {
                // The hour is not padded and the minute index gets a trailing 0, so hour 9 and
                // index 3 give "9:30".
                timeStamp = "$spotYDM $hour:${minute}0"
                mView.setCarryTime(timeStamp)
                Log.i("时间", timeStamp)
            } else {
                // A label in the form MM月dd日 becomes MM-dd after these two replacements.
                val str1 = day.replace("月", "-", true)
                val str2 = str1.replace("日", "", true)
                // A January date gets the next year only when the flags show that the window
                // crosses the year.
                if (str1.startsWith("01-") && has12 && has1) {
                    spotYM = timeSpot.year.plus(1).toString() + "-"
                }
                timeStamp = "$spotYM$str2 $hour:${minute}0"
                mView.setCarryTime(timeStamp)
                Log.i("时间", timeStamp)
            }
        }

        view.findViewById<View>(R.id.dialog_work_time_cancel).setOnClickListener {
            dialog.dismiss()
            // Cancelling still calls setCarryTime, passing prompt text in place of a time.
            mView.setCarryTime("请选择您的搬家时间")
        }
    }


}
