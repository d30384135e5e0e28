/*
 * Presenter for an order-tracking map screen. loadData takes the order number from extras and
 * fetches the order, and setOrder then sets the title, shows the view panels for the order's
 * status and draws map markers. creatMapManager must supply the AMap before the first order
 * arrives, because the lazily built MapMarker and the driver-track drawing both use it. entity
 * stays null until the first successful load, so a Handler polls on it before opening the
 * item-check dialog. Lifecycle callbacks start and stop the marker timer, and onDestroy broadcasts
 * a reload if this screen changed the order.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.presenter.INaviP
import com.ixnedex.banpeiuser.api.view.INaviV
import com.ixnedex.banpeiuser.main.UserMainActivity
import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.PathRecordEntity
import com.ixnedex.banpeiuser.model.ReminderOutput1
import com.ixnedex.banpeiuser.ui.widget.CheckItemsFragment
import com.ixnedex.banpeiuser.ui.widget.NextSingleFragment
import com.ixnedex.banpeiuser.ui.widget.SharePop
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.MapMarker
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.model.Extra
import com.sky.rxbus.DefaultBus
import com.sky.utils.ActivityLifecycle
import com.sky.utils.BitmapUtils
import com.sky.utils.DateUtil

import io.reactivex.Observable

import kotlin.ranges.IntRange

/**
 * 描述: 导航Presenter
 */
class NaviP(context: Context) : BasePresenter<INaviV>(context), INaviP {
    /**
     * Last loaded order. It is null until getOrderDetail first succeeds, and the CHECKITEMS
     * handler polls on that.
     */
    var entity: OrderEntity? = null
    private lateinit var aMap: AMap
    /**
     * Stops CheckItemsFragment from being shown twice. checkItems sets it and the fragment's
     * dismiss callback clears it; both setOrder and the handler can call checkItems.
     */
    private var isAdd = false
    private lateinit var orderNo: String
    private var mapMarker: MapMarker? = null
    private var sharePop: SharePop? = null
    /**
     * Set when this screen changed the order (item check passed, carry started, CANCEL event
     * received), so onDestroy sends C.REORDER.
     */
    private var backRefresh = false
    override fun loadData() {
        // A null extras gives an empty order number. This must run before any request, because
        // orderNo is lateinit.
        orderNo = extras?.toString() ?: ""
        getOrderDetail()
    }

    /**
     * Shared reload path: other actions call it again after changing the order, and each success
     * rebuilds the whole screen through setOrder.
     */
    override fun getOrderDetail() {
        mView.showLoading()
        object : UseCase<ObjectEntity<OrderEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderEntity>> {
                return HttpUtils.getInstance().getOrderDetail(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                mView.disLoading()
            }

            override fun onSuccess(data: ObjectEntity<OrderEntity>) {
                mView.disLoading()
                setOrder(data.result)
            }
        })
    }

    /**
     * phone is only assigned once an order that has a driver has loaded, and makeDriverCall reads
     * it.
     */
    private var driver: DriverEntity? = null
    var isSpecialDriver = false
    lateinit var phone: String

    private fun setOrder(entity: OrderEntity) {
        this.entity = entity
        if (!entity.isPrivacyOrderTel!!) {
            mView.hideVirtualNum()
        }
        // Cancel state has priority, then status 8 picks by evaluateStatus, then bookType 1 picks
        // a different status array. For example, cancelStatus 0, status 8 and evaluateStatus 0
        // uses R.array.evaluate with index 0.
        mView.setTitle(when {
            entity.cancelStatus != 0 -> getStringArray(R.array.cancel, entity.cancelStatus)
            entity.status == 8 -> getStringArray(R.array.evaluate, entity.evaluateStatus)
            entity.bookType == 1 -> getStringArray(R.array.order_status, entity.status)
            else -> getStringArray(R.array.order_status_oppo, entity.status)
        })
        // Every panel is hidden first and the status branch below reveals only its own. A
        // cancelled order returns right after this with only the title set.
        mView.hideAll()

        if (entity.cancelStatus != 0) {
            return
        }
        mView.showdriver()
        driver = entity.driver
        if (driver != null) {
            mView.setDriver(driver!!)
            phone = entity.driver?.tel!!
            isSpecialDriver = entity.driver?.isSpecialDriver!!
        }
        setObject("isSpecialDriver", isSpecialDriver)
        // The marker is built on the first load only, using the aMap from creatMapManager.
        if (mapMarker == null) {
            initMarker()
        }
        mapMarker?.cancel()
        // Ends holding the last address with type 1, or null if there is none. Only status 0 uses
        // it.
        var lng: LatLng? = null
        entity.addresses?.filter { it.type == 1 }?.forEach {
            lng = LatLng(it.lat, it.lng)
        }
        // Statuses with no branch here, such as 3, 4 and 6, get only the generic marker and track
        // drawing that follows.
        when (entity.status) {
            0 -> {
                mView.hideAll()
                mView.showCancel()
                mView.showOrHindeAnimation(true)
                if (lng != null) {
                    mapMarker?.setLocation(lng!!)
                }
            }
            1 -> {
                mView.showLayout01()
                mView.showDriverLocation()
                mView.showOrHindeAnimation(false)
                mView.maskIsShow(false)
            }
            2 -> {
                mView.showLayout01()
                mView.showStart()
                mView.setStartEnable(true)
                // Start stays enabled unless all three hold. For example, canServicesPeopleCount
                // 2, needManual 1 and checkCode 1 disables it, but checkCode 2 leaves it enabled.
                if (entity.canServicesPeopleCount > 0 && entity.needManual == 1 && entity.checkCode != 2) {
                    mView.setStartEnable(false)
                }
            }
            5 -> {
                mView.showDriverLocation()
            }
            7 ->{
                mView.showpay()
            }
            8 -> {
                mView.showLayout02()
                val payOrderTime = entity.payOrderTime?: ""
                val dateToTimeStamp = DateUtil.dateToTimeStamp(payOrderTime, DateUtil.YMDHM)
                // The next-order option shows within one hour (3,600,000 ms) of payOrderTime
                // parsed as YMDHM. Paid at 10:00 and now 10:45 gives 2,700,000 ms, so it shows.
                if(System.currentTimeMillis()-dateToTimeStamp< (1000*60*60)){
                    mView.showNextOrder()
                }
                mView.hidePhone()
                mView.hideVirtualNum()
                mView.setTvPrice("支付金额：¥ ${entity.amountStr}")
                if (entity.evaluateStatus == 0) {
                    mView.showEvaluate()
                }
            }
        }
        // Pending (0) and finished (8) orders skip the start and end markers and the driver-track
        // request.
        if (entity.status != 0 && entity.status != 8) {
            showUserStart()
            showUserEnd()
            showDriverLocation()
        }
        // checkCode 1 opens the item check. Any exception from it, such as a null-assertion on the
        // order's fields, is swallowed here.
        try {
            if (entity.checkCode == 1) {
                checkItems()
            }
        }catch (e: Exception){}
    }

    private fun initMarker() {
        mapMarker = MapMarker(context, aMap, orderNo)
        mapMarker?.startMap()
    }

    /**
     * Loads reminder texts for the city, casts result.content to List<String> and passes it to the
     * view. Failures are ignored.
     */
    override fun GetReminderByCityAndReciveType(city: String) {
        object : UseCase<ReminderOutput1>() {
            override fun buildObservable(): Observable<ReminderOutput1> {
                return HttpUtils.getInstance().GetReminderByCityAndReciveType(city)
            }
        }.subscribe(object : OnRequestCallback<ReminderOutput1> {
            override fun onSuccess(data: ReminderOutput1?) {
                val bean = data?.result
                val content = (data?.result)?.content as List<String>
                Log.d("NAVI", "result = $bean")
                Log.d("NAVI", "content = $content")
                mView.setReminderType(content)
            }

            override fun onFail(error: ErrorMes?) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Begins the CHECKITEMS poll at once on every resume; onPause removes pending messages.
        handler.sendEmptyMessageDelayed(CHECKITEMS, 0)
    }

    // Retries until the order has loaded, then opens the item check if required
    private val handler = object : Handler() {
        // Re-posts itself every 500 ms until an order has loaded, then opens the check only when
        // checkCode is 1.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                CHECKITEMS -> {
                    if (entity == null) {
                        sendEmptyMessageDelayed(CHECKITEMS, 500)
                    } else {
                        if (entity?.checkCode == 1) {
                            checkItems()
                        }
                    }
                }
            }
        }
    }

    /**
     * packages and both people counts are null-asserted. A successful check marks backRefresh and
     * reloads, which rebuilds the screen with the new checkCode.
     */
    fun checkItems() {
        val fragment = CheckItemsFragment()
        fragment.setArguments(orderNo, entity?.packages!!, entity?.canServicesPeopleCount!!,
                entity?.servicesPeopleAmount!!)
        fragment.successOnClick = {
            backRefresh = true
            getOrderDetail()
        }
        fragment.dismiss = {
            isAdd = false
        }
        if (!isAdd) {
            fragment.show((context as AppCompatActivity).fragmentManager, "checkItems")
            isAdd = true
        }
    }

    /**
     * Must run before the first order loads: initMarker and showDriverLocation both use the
     * lateinit aMap.
     */
    override fun creatMapManager(map: AMap) {
        aMap = map
    }

    override fun cancelOrder() {
        ActJump.toOrderCancel(context, orderNo)
    }

    /**
     * Reloads the order, then dials the phone captured from the previously loaded driver.
     */
    override fun makeDriverCall() {
        getOrderDetail()
        ActJump.makeCall(context, phone)
    }

    override fun makeCall() {
        ActJump.makeCall(context)
    }

    /**
     * On success the order is reloaded and backRefresh is set. On failure backRefresh is cleared
     * again.
     */
    override fun startCarry() {
        mView.showLoading()
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().startCarry(orderNo) as Observable<ObjectEntity<*>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                backRefresh = false
                mView.disLoading()
            }

            override fun onSuccess(data: ObjectEntity<*>) {
                backRefresh = true
                mView.disLoading()
                mView.showToast(data.msg)
                getOrderDetail()
            }
        })
    }

    override fun goPay() {
        ActJump.toOrderPay(context, Extra<String>(orderNo, entity?.amountStr))
    }
    override fun VritualNum() {

    }
    override fun evaluate() {
        ActJump.toEvaluate(context, entity)
    }

    override fun share(tvShare: TextView) {
        showSharePopupWindow(tvShare)
    }

    /**
     * Both choices send C.DRIVERID with the order and return to UserMainActivity; "other" clears
     * the order's driver before sending.
     */
    override fun nextSingle() {
        val fragment = NextSingleFragment()
        fragment.current = {
            sendEvent(C.DRIVERID,entity)
            ActivityLifecycle.getInstance().backToAct(UserMainActivity::class.java)
        }
        fragment.other = {
            entity?.driver = null
            sendEvent(C.DRIVERID,entity)
            ActivityLifecycle.getInstance().backToAct(UserMainActivity::class.java)
        }
        fragment.show((context as AppCompatActivity).supportFragmentManager,"modify")
    }

    override fun toOrderDetail() {
        ActJump.toOrderDetail(context, extras)
    }

    /**
     * Does nothing when the path list is null or empty. Otherwise it clears the map, puts the car
     * marker with a status label at the last point, redraws the start and end markers and fits the
     * camera.
     */
    override fun showDriverLocation() {
        object : UseCase<ObjectEntity<PathRecordEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<PathRecordEntity>> {
                return HttpUtils.getInstance().downloadOrderLocation(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<PathRecordEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<PathRecordEntity>) {
                if (data.result.locatonList == null || data.result.locatonList.isEmpty()) {
                    return
                }
                val str = when (entity?.status) {
                    1 -> "司机正在赶来，预计${data.result.estimateMin}分钟"
                    2 -> "司机已到达"
                    4 -> "正在装车中"
                    5 -> if (entity?.isArrivedStopAdress == true) "到达经停地" else "运输中"
                    6 -> "卸车中"
                    7 -> "待支付"
                    else -> ""
                }
                val locatonList = data.result.locatonList
                aMap.clear()

                // The car marker uses the last element of locatonList.
                val lng = LatLng(locatonList[locatonList.size - 1].lat,
                        locatonList[locatonList.size - 1].lng)
                mapMarker?.addMarker(lng, str,
                        BitmapUtils.getBitmapFromId(context, R.mipmap.ic_car))
                showUserStart()
                showUserEnd()
                val integer: Int = entity?.status!!
                val bounds: ArrayList<LatLng> = ArrayList()
                // Below status 5 the camera covers type-1 addresses plus the car; from status 5 it
                // covers every address. For example, status 2 with a start and an end address
                // frames only the start and the car.
                if (integer < 5) {
                    entity?.addresses!!.filter { it.type == 1 }
                            .mapTo(bounds) {
                                LatLng(it.lat, it.lng)
                            }
                } else {
                    entity?.addresses!!.mapTo(bounds) {
                        LatLng(it.lat, it.lng)
                    }
                }
                bounds.add(lng)
                val bounds1 = getBounds(bounds)
                // The fitted area is padded by 0, 0, 100 and 600 pixels.
                aMap.moveCamera(
                        CameraUpdateFactory.newLatLngBoundsRect(bounds1, 0, 0, 100, 600))
            }
        })
    }

    /**
     * Returns an empty builder's result when the order has no address list. Otherwise every
     * collected point is included.
     */
    private fun getBounds(bounds: ArrayList<LatLng>): LatLngBounds {
        val builder = LatLngBounds.builder()
        if (entity?.addresses == null) {
            return builder.build()
        }
        bounds.forEach {
            builder.include(it)
        }
        return builder.build()
    }

    /**
     * Uses the last type-1 address, and lng stays null if none exists. Statuses 1 to 4 inclusive
     * use ic_userl and all others ic_dstart, so status 5 shows ic_dstart.
     */
    private fun showUserStart() {
        var bitmap: Bitmap
        var lng: LatLng? = null
        entity?.addresses!!.filter { it.type == 1 }.forEach {
            lng = LatLng(it.lat, it.lng)
        }
        val range = IntRange(1, 4)
        val integer: Int? = entity?.status
        val icoLogo: Int = if ((integer != null && integer in range)) {
            R.mipmap.ic_userl
        } else {
            R.mipmap.ic_dstart
        }
        bitmap = BitmapUtils.getBitmapFromId(context, icoLogo)
        mapMarker?.addMarker(lng, "", bitmap)
    }

    /**
     * The end marker appears only from status 5 on, at the last address with type 3.
     */
    private fun showUserEnd() {
        val integer: Int = entity?.status!!
        if (integer < 5) {
            return
        }
        var lng: LatLng? = null
        entity?.addresses!!.filter { it.type == 3 }.forEach {
            lng = LatLng(it.lat, it.lng)
        }
        mapMarker?.addMarker(lng, "", BitmapUtils.getBitmapFromId(context, R.mipmap.ic_dend))
    }

    /**
     * The popup is inflated once and reused. The window is dimmed to 0.5 alpha while it shows and
     * restored to 1 on dismiss.
     */
    private fun showSharePopupWindow(view: View) {
        if (sharePop == null) {
            sharePop = SharePop(
                    LayoutInflater.from(context).inflate(R.layout.pop_share, null))
        }
        backgroundAlpha(0.5f)
        sharePop?.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0)
        sharePop?.setOnDismissListener(PopupWindow.OnDismissListener {
            backgroundAlpha(1f)
        })
    }

    /**
     * Casts context to AppCompatActivity and changes the whole window's alpha.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = (context as AppCompatActivity).window.attributes
        lp.alpha = bgAlpha // 0.0-1.0
        (context as AppCompatActivity).window.attributes = lp
    }

    /**
     * Resumes the marker timer that onPause cancels; before the first order loads there is no
     * marker and nothing starts.
     */
    override fun onStart() {
        super.onStart()
        if (mapMarker != null && mapMarker != null) {
            mapMarker?.startTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        handler.removeMessages(CHECKITEMS)
        if (mapMarker != null && mapMarker != null) {
            mapMarker?.cancelTimer()
        }
    }

    /**
     * Cancels the marker. If this screen changed the order, C.REORDER is sent so listeners reload
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mapMarker != null && mapMarker != null) {
            mapMarker?.cancel()
        }
        if (backRefresh) {
            sendEvent(C.REORDER)
        }
    }

    /**
     * C.REORDER reloads this order. C.CANCEL sets backRefresh, so the reload event still goes out
     * in onDestroy, and then closes the view.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        if (event != null && event.code == C.REORDER) {
            getOrderDetail()
        } else if (event != null && event.code == C.CANCEL) {
            backRefresh = true
            mView.finish()
        }
    }

    companion object {
        /**
         * Message code for the item-check poll, used by onResume, the handler and onPause.
         */
        const val CHECKITEMS = 2502
    }
}
