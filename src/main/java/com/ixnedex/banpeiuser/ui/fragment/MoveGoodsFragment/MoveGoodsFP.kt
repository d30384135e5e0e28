/*
 * Drives the move-goods screen. On load it gets car group info for the stored start city, from a
 * per-city cache file or the network, and requests bottom ads for each group flagged with iToS 1;
 * reminder tips are fetched alongside. Picking an address is a round trip: getStartAddress or
 * getEndAddress saves which end is wanted in addressType and opens the search screen, and the
 * PoiItem that later arrives on the event bus is routed by that saved value. choiceMoveHomeTime
 * shows day, hour and ten-minute pickers and turns the choice into a time string for the view.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveGoodsFragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.text.format.Time
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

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

/**
 * Every screen update goes through mView, and the address methods cast the context to Activity, so
 * a non-Activity context makes them throw.
 */
class MoveGoodsFP(context: Context, view: IMoveGoodsFV) : BasePresenter<IMoveGoodsFV>(context, view), IMoveGoodsP{


  /**
   * Which address the open search is for; it is 0 until getStartAddress or getEndAddress runs, and
   * 0 matches neither constant, so bus events arriving earlier are ignored.
   */
  private var addressType =0
  /**
   * Holds info from the cache file or the last successful request; it stays null until one of them
   * succeeds.
   */
  var cargroupinfo : CarGroupInfoEntity ?= null
  /**
   * Overwritten by every successful ad response, even an empty one.
   */
  private var topBannerAdItemList: List<AdEntity>? = null
  /**
   * Number of day entries in the time picker, today included.
   */
  private val interval = 15

  /**
   * Both requests read the same stored start city and run independently, so the tips and the ads
   * may arrive in either order.
   */
  override fun loadData() {
    getCarGroupInfoByCity(getObject("startPoint", "北京市") as String)
    getReminderByCityAndReciveType(getObject("startPoint", "北京市") as String)
  }


  private fun getCarGroupInfoByCity(startCity : String) {
    // The file name joins the cache dir, the city and a fixed suffix; once a file exists for a
    // city, this method uses it and makes no request.
    cargroupinfo = FileUtils.fileToSerialObj(MyApplication.instance.fileCacheDir+startCity+"cargroup-info-list") as CarGroupInfoEntity?
    if (null != cargroupinfo){
      setMoveHomeFragmentData(cargroupinfo!!)

    }else{
      object : UseCase<ObjectEntity<CarGroupInfoEntity>>() {
        override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>> {
          return HttpUtils.instance.GetCarGroupAndCarTypeByCity(startCity)
        }
      }.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {
        override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
          cargroupinfo = data.result
          // Written before the view update, so a later load for the same city is served from the
          // file.
          FileUtils.serialToFile(MyApplication.instance.fileCacheDir+startCity+"cargroup-info-list",cargroupinfo)
          setMoveHomeFragmentData(cargroupinfo!!)


        }

        override fun onFail(error: ErrorMes) {
          mView.showToast("获取失败，请检查网络")
        }
      })
    }

  }

  private fun setMoveHomeFragmentData(cargroupinfo: CarGroupInfoEntity) {

    // Throws if the group list is null; each group flagged with iToS 1 starts its own ad request,
    // so with several such groups the last response to arrive decides what the view shows.
    for (item in cargroupinfo.carGroupDataInfo!!){
      val iToS = item.iToS
      if (iToS != null){
        if (iToS == 1){
          val id = item.id
          getBottomListAd(id!!)
        }
      }
    }
  }

  fun getBottomListAd(cagroupdatainfoId: Int) {
    object : UseCase<ArrayEntity<AdEntity>>() {
      override fun buildObservable(): Observable<ArrayEntity<AdEntity>> {
       // Sent with the stored start city and the group id as text.
       return HttpUtils.instance.getBottomAdList(getObject("startPoint", "北京市"),cagroupdatainfoId.toString())
      }
    }.subscribe(object : OnRequestCallback<ArrayEntity<AdEntity>>{
      override fun onSuccess(data: ArrayEntity<AdEntity>) {
        topBannerAdItemList = data.result
        // A null or empty list is stored but not shown, so the view keeps the ads it already had.
        if(topBannerAdItemList != null && null != topBannerAdItemList && !topBannerAdItemList!!.isEmpty()){
          mView.setBottomListAd(topBannerAdItemList!!)
        }
      }

      override fun onFail(error: ErrorMes) {
        mView.disLoading()
      }
    })
  }

    fun getReminderByCityAndReciveType(city : String) {

      object : UseCase<ReminderOutput1>() {

        override fun buildObservable(): Observable<ReminderOutput1> {
          return HttpUtils.instance.GetReminderByCityAndReciveType(city)
        }

      }.subscribe(object : OnRequestCallback<ReminderOutput1> {
        override fun onSuccess(data: ReminderOutput1?) {
          var tips = data?.result?.content
          // A null response or content leaves the current tips untouched.
          if (tips != null) mView.setTips(tips as List<String>)
        }

        override fun onFail(error: ErrorMes) {

        }
      })
    }

  /**
   * Only the move-goods bus code is handled; the PoiItem goes to the start or end field according
   * to the addressType saved by the call that opened the search.
   */
  override fun onReceiveEvent(event: DefaultBus<*>?) {
    if (event!!.code == C.CAR_GROUP_TYPE_MOVE_GOODS) {
      Log.i("1111","地址 拉货")
      if (addressType == ADDRESSSTART) {
        mView.setSatrtAddress(event.getObject<Any>() as PoiItem)
        Log.i("1111","开始 拉货")

      } else if (addressType == ADDRESSEND) {
        mView.setEndAddress(event.getObject<Any>() as PoiItem)
        Log.i("1111","结束 拉货")
      }
    }
  }

  override fun getStartAddress() {
    addressType = ADDRESSSTART
    val mIntent = Intent(context, SearchAddressActivity::class.java)
    // The search screen receives addressType and a car group type of 1, and the chosen place comes
    // back through onReceiveEvent.
    mIntent.putExtra("addressType", addressType)
    mIntent.putExtra("carGroupType",1)
    context.startActivity(mIntent)
    (context as Activity).overridePendingTransition(
      R.anim.anim_bottom_in,
      R.anim.anim_top_out)
  }

  /**
   * Same flow as getStartAddress, but it records ADDRESSEND.
   */
  override fun getEndAddress() {
    addressType = MoveGoodsFP.ADDRESSEND
    val mIntent = Intent(context, SearchAddressActivity::class.java)
    mIntent.putExtra("addressType", addressType)
    mIntent.putExtra("carGroupType",1)
    context.startActivity(mIntent)
    (context as Activity).overridePendingTransition(
      R.anim.anim_bottom_in,
      R.anim.anim_top_out)
  }

  override fun choiceMoveHomeTime() {
    var t = Time();

    t.setToNow()
    val dialog_serve = LayoutInflater.from(context).inflate(R.layout.activity_mian_choice_time_dialog, null)
    val dialog = AlertDialog.Builder(context, R.style.BottomDialog).setView(dialog_serve).show()

    val dialogWindow = dialog.window
    dialogWindow.setGravity(Gravity.BOTTOM)
    dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    dialogWindow.setWindowAnimations(R.style.choice_time_animstyle)
    dialog.setCanceledOnTouchOutside(false)
    // Back presses and outside touches do not close the dialog; each of the two buttons below
    // dismisses it.
    dialog.setCancelable(false)


    val dayPickerView = dialog_serve.findViewById(R.id.dialog_work_time_day) as TimePickerView
    // Day entries come from getStrMD: index 0 is the today label and index i is the date i days
    // ahead.
    dayPickerView.setDisplayedValues(getStrMD())
    val hourPickerView = dialog_serve.findViewById(R.id.dialog_work_time_hour) as TimePickerView
    val minutePickerView = dialog_serve.findViewById(R.id.dialog_work_time_minute) as TimePickerView
    // Today's date without zero padding, used only when the first day entry is picked.
    var time1 = t.year.toString() + "-" + (t.month + 1).toString() + "-" + t.monthDay.toString()
    // Year prefix for the other day entries; the confirm handler moves it to the next year when
    // needed.
    var time_curent_month_end = t.year.toString() + "-"
    dayPickerView.setValue(0)
    hourPickerView.setValue(t.hour)
    // The minute picker holds ten-minute steps, so its value is an index: at 14:37 the hour starts
    // at 14 and the minute index at 3, which is later written out as "30".
    minutePickerView.setValue(t.minute / 10)
    var isDecember = false // 当前日期存在12月
    var isJanuary = false //当前日期存在1月
    // These flags record whether the 15-day window holds both a December and a January entry,
    // which is the case where a picked date may fall in the next year.
    for (str in dayPickerView.getDisplayedValues()) {
      if (str.contains("12月")) {
        isDecember = true
      }
      if (str.startsWith("01月")) {
        isJanuary = true
      }
    }
    val btnCancel = dialog_serve.findViewById(R.id.dialog_work_time_cancel) as View
    val btnverify = dialog_serve.findViewById(R.id.dialog_work_time_verify) as View
    btnverify.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {

        dialog.dismiss()
        val date = dayPickerView.getDisplayedValues()[dayPickerView.getValue()]
        val hour = hourPickerView.getValue()
        val minute = minutePickerView.getValue()

        if (date.equals("今天")) { // 拼年、月、日
          // Hour and minute are not padded: hour 9 with minute index 3 appends " 9:30" to the
          // date.
          val carryTime = time1 + (" " + hour + ":" + minute + "0")
          mView.setCarryTime(carryTime)
          mView.setIsShowCarryTime(true)
          Log.i("时间", carryTime)
        } else {
          // Entries in MM月dd日 form become MM-dd, so the result is year-MM-dd followed by the time.
          val newData = date.replace("月", "-", true)
          val newdate = newData.replace("日", "", true)
          // When the window crosses the new year and the chosen text contains "01", the next year
          // is used instead of the current one.
          if (newData.contains("01") && isDecember && isJanuary) { // 跨年 还存在12月，加年份
            time_curent_month_end = (t.year + 1).toString() + "-"
          }
          val carryTime = time_curent_month_end + (newdate + " " + hour + ":" + minute + "0")
          mView.setCarryTime(carryTime)
          mView.setIsShowCarryTime(true)
          Log.i("时间", carryTime)
        }


      }
    })

    btnCancel.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {

        dialog.dismiss()
        // Cancelling puts the prompt text back and hides the time.
        mView.setCarryTime("请选择您的搬家时间")
        mView.setIsShowCarryTime(false)
      }
    })
  }

  /**
   * Each entry is written before the calendar moves on by one day, so entry i is the date i days
   * from now; entry 0 is always the today label.
   */
  private fun getStrMD(): Array<String> {
    val days = Array(interval) { "" }
    val calendar = Calendar.getInstance()
    calendar?.setTimeInMillis(System.currentTimeMillis())
    for (i in 0 until interval) {
      if (i != 0) {
        days[i] = DateUtil.timeStampToDate(calendar.getTimeInMillis(), "MM月dd日")
      } else {
        days[i] = "今天"
      }
      calendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return days
  }

  /**
   * Both callbacks are empty, so neither success nor failure of the report changes the screen.
   */
  override fun upLoadClickBottomAdID(id: String?) {
    object : UseCase<ObjectEntity<Any>>() {
      override fun buildObservable(): Observable<ObjectEntity<Any>> {
        return HttpUtils.instance.uploadClickBottomAdId(id)
      }

    }.subscribe(object : OnRequestCallback<ObjectEntity<Any>> {
      override fun onSuccess(data: ObjectEntity<Any>) {
      }

      override fun onFail(error: ErrorMes) {
      }
    })
  }

  companion object {
    /**
     * These values are also sent to the search screen as its addressType extra.
     */
    const val ADDRESSSTART = 1
    const val ADDRESSEND = 3
  }
}
