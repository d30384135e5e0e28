/*
 * Presenter for the VIP move-home screen. On load, it reads the start city and fetches two things:
 * car group info, cached on disk per city, and reminder tips. For each car group whose getIToS()
 * is 3, it requests a bottom ad list and hands it to the view. Address picking opens
 * SearchAddressActivity and records in addressType which end was requested; the picked PoiItem
 * returns through onReceiveEvent, so a getter must run before the event can be applied.
 * choiceMoveHomeTime shows a bottom dialog with day, hour and ten-minute pickers and turns the
 * pick into a date-time string for the view.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeVipFragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.text.format.Time
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.amap.api.services.core.PoiItem
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.main.utils.TimePickerView
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.ReminderOutput1
import com.ixnedex.banpeiuser.ui.activity.SearchAddressActivity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus
import com.sky.utils.DateUtil
import com.sky.utils.FileUtils

import io.reactivex.Observable

import java.util.Calendar

class MoveHomeVipFP(context: Context, view: IMoveHomeVipFV) : BasePresenter<IMoveHomeVipFV>(context, view), IMoveHomeVipP {


    /**
     * Both requests use the same start city, read through getObject with a fallback value. They
     * are separate subscriptions, so tips can arrive before, after or without the car group data.
     */
    override fun loadData() {
        getCarGroupInfoByCity(getObject("startPoint", "北京市") as String)

        getReminderByCityAndReciveType(getObject("startPoint", "北京市") as String)
    }

    var cargroupinfo: CarGroupInfoEntity? = null
    /**
     * The cache path joins the cache dir string, the city name and a fixed suffix with no
     * separator, so each city has its own file. A failed fetch leaves cargroupinfo at the null
     * read from the cache and only shows a toast.
     */
    private fun getCarGroupInfoByCity(startCity: String) {
        // cached per city; fetched from the server only when no cache file exists
        cargroupinfo = FileUtils.fileToSerialObj(MyApplication.getInstance().fileCacheDir.toString() + startCity + "cargroup-info-list") as CarGroupInfoEntity?
        if (cargroupinfo != null) {
            setMoveHomeFragmentData(cargroupinfo!!)

        } else {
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
                    // The result is written to the per-city cache before use, so later loads for
                    // this city skip the network.
                    FileUtils.serialToFile(MyApplication.getInstance().fileCacheDir.toString() + startCity + "cargroup-info-list", cargroupinfo)
                    setMoveHomeFragmentData(cargroupinfo!!)
                }
            })
        }
    }


    /**
     * Starts one bottom-ad request for every group whose getIToS() equals 3. If several groups
     * match, each non-empty response reaches the view in turn, and the last to arrive stays in
     * topBannerAdItemList.
     */
    private fun setMoveHomeFragmentData(cargroupinfo: CarGroupInfoEntity) {
        cargroupinfo.getCarGroupDataInfo()!!.forEach {
            if (it.getIToS() != null) {
                if (it.getIToS() == 3) {
                    getBottomListAd(it.id!!)
                }
            }
        }
    }

    /**
     * Queries ads by start city and the group id as a string. A null or empty list is not
     * forwarded, so the view keeps its previous ads; failure only calls disLoading.
     */
    fun getBottomListAd(cagroupdatainfoId: Int) {
        object : UseCase<ArrayEntity<AdEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<AdEntity>> {
                return HttpUtils.getInstance().getBottomAdList(getObject("startPoint", "北京市"), cagroupdatainfoId.toString())
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<AdEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
            }

            override fun onSuccess(data: ArrayEntity<AdEntity>) {
                topBannerAdItemList = data.result
                if (topBannerAdItemList != null && !topBannerAdItemList!!.isEmpty()) {
                    mView.setBottomListAd(topBannerAdItemList!!)
                }

            }
        })

    }

    /**
     * Tips are requested for the given city, and any failure is silently dropped.
     */
    fun getReminderByCityAndReciveType(city: String) {
        object : UseCase<ReminderOutput1>() {
            override fun buildObservable(): Observable<ReminderOutput1> {
                return HttpUtils.getInstance().GetReminderByCityAndReciveType(city)
            }
        }.subscribe(object : OnRequestCallback<ReminderOutput1> {
            override fun onSuccess(data: ReminderOutput1?) {
                var content = data?.getResult()?.getContent()
                // A null result or content leaves the current tips untouched.
                if (content != null) mView.setTips(content as List<String>)


            }

            override fun onFail(error: ErrorMes) {

            }
        })
    }

    /**
     * Which address the search screen was opened for. The initial 0 matches neither constant, so
     * an address event arriving before either getter has run is ignored.
     */
    private var addressType: Int = 0
    /**
     * Opens the search with addressType 1 and carGroupType 3. context must be an Activity, or the
     * cast after startActivity throws ClassCastException.
     */
    override fun getStartAddress() {
        addressType = ADDRESSSTART
        val intent = Intent(context, SearchAddressActivity::class.java)
        intent.putExtra("addressType", addressType)
        intent.putExtra("carGroupType", 3)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_top_out)
    }

    /**
     * Mirrors getStartAddress but tags the request with ADDRESSEND, which is 3.
     */
    override fun getEndAddress() {
        addressType = ADDRESSEND
        val intent = Intent(context, SearchAddressActivity::class.java)
        intent.putExtra("addressType", addressType)
        intent.putExtra("carGroupType", 3)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_top_out)
    }

    /**
     * Last bottom-ad list received; it is written only on the success path of getBottomListAd.
     */
    private var topBannerAdItemList: MutableList<AdEntity>? = null

    /**
     * Both outcomes are ignored, so reporting a click never changes the view.
     */
    override fun upLoadClickBottomAdID(id: String?) {
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().uploadClickBottomAdId(id) as Observable<ObjectEntity<*>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {

            }

            override fun onSuccess(data: ObjectEntity<*>) {

            }
        })
    }

    /**
     * event!! throws on a null event, and any other code passes through the when with no effect.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        when (event!!.getCode()) {
            // address picked in the search screen; addressType tells which one was requested
            C.CAR_GROUP_TYPE_MOVE_HOME_VIP -> {
                Log.i("1111", "地址vip")
                if (addressType == ADDRESSSTART) {
                    mView.setSatrtAddress(event.`object` as PoiItem)
                    Log.i("1111", "开始vip")
                } else if (addressType == ADDRESSEND) {
                    mView.setEndAddress(event.`object` as PoiItem)
                    Log.i("1111", "结束vip")
                }
            }
        }
    }

    /**
     * Builds a new dialog on each call. Back and outside touches are disabled, so only the verify
     * or cancel buttons close it.
     */
    override fun choiceMoveHomeTime() {
        val t = Time()
        t.setToNow()
        val dialogView = LayoutInflater.from(context).inflate(R.layout.activity_mian_choice_time_dialog, null)
        val dialog = AlertDialog.Builder(context, R.style.BottomDialog).setView(dialogView).show()
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setWindowAnimations(R.style.choice_time_animstyle)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val dialog_work_time_day = dialogView.findViewById<View>(R.id.dialog_work_time_day) as TimePickerView
        dialog_work_time_day.setDisplayedValues(getStrMD())
        val dialog_work_time_hour = dialogView.findViewById<View>(R.id.dialog_work_time_hour) as TimePickerView
        val dialog_work_time_minute = dialogView.findViewById<View>(R.id.dialog_work_time_minute) as TimePickerView
        // t.month is 0-based, hence the +1. Parts are not zero-padded, so the fifth of March
        // becomes year-3-5.
        var y_m_d = t.year.toString() + "-" + (t.month + 1).toString() + "-" + t.monthDay.toString()
        // Year prefix for picks other than today; it becomes the next year for a January pick
        // across the year end.
        var y_m = t.year.toString() + "-" + ""
        // Sets the day picker to the index of "今天", 0.
        var dqRay = 0
        dialog_work_time_day.value = dqRay
        dialog_work_time_hour.value = t.hour
        // The minute picker holds tens of minutes, so 47 minutes selects index 4, which is later
        // shown as 40.
        dialog_work_time_minute.value = t.minute / 10
        // the offered days span a year end when both December and January appear
        var visionyear = false
        var yearmonth = false
        for (date in dialog_work_time_day.displayedValues) {
            if (date.contains("12月")) {
                visionyear = true
            }
            if (date.contains("1月")) {
                yearmonth = true
            }
        }
        dialogView.findViewById<View>(R.id.dialog_work_time_verify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // The label at the picked index decides the branch, not the index itself.
                var day = dialog_work_time_day.displayedValues[dialog_work_time_day.value]
                var hours = dialog_work_time_hour.value
                var minute = dialog_work_time_minute.value
                if (day == "今天") {
                    // The minute index plus a literal 0 gives the minutes, so hour 9 with index 3
                    // yields 9:30; the hour is not padded.
                    var str = "$y_m_d $hours:${minute}0"
                    mView.setCarryTime(str)
                    mView.setIsShowCarryTime(true)
                    Log.i("时间", str)
                } else {
                    // A label such as 03月05日 becomes 03-05, so the final text reads year-03-05
                    // followed by the time.
                    var date = day.replace("月", "-", true)
                    date = date.replace("日", "", true)
                    // a January date picked across the year end belongs to the next year
                    if (date.startsWith("01-") && visionyear && yearmonth) {
                        y_m = (t.year + 1).toString() + "-"
                    }
                    var str = "$y_m$date $hours:${minute}0"
                    mView.setCarryTime(str)
                    mView.setIsShowCarryTime(true)
                    Log.i("时间", str)
                }

            }
        })
        // Cancel puts a prompt in place of the time text and hides the time display.
        dialogView.findViewById<View>(R.id.dialog_work_time_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                mView.setCarryTime("请选择您的搬家时间")
                mView.setIsShowCarryTime(false)

            }
        })
    }

    /**
     * Number of day options: today plus the following 14 days.
     */
    private val interval = 15

    /**
     * Index 0 is the literal today label, and index i is the current date advanced by i days,
     * formatted as month and day. The calendar advances after each entry, so index 1 is tomorrow.
     */
    private fun getStrMD(): Array<String?> {
        val str = kotlin.arrayOfNulls<String>(interval)
        val calendar = Calendar.getInstance()
        calendar?.setTimeInMillis(System.currentTimeMillis())
        for (i in 0 until interval) {
            if (i != 0) {
                str[i] = DateUtil.timeStampToDate(calendar.timeInMillis, "MM月dd日")
            } else {
                str[i] = "今天"
            }
            calendar.add(Calendar.DATE, 1)
        }
        return str
    }

    /**
     * Values for addressType; the initial 0 matches neither.
     */
    companion object {
        const val ADDRESSSTART = 1
        const val ADDRESSEND = 3
    }
}
