/*
 * Presenter for the order-tracking screen. It loads one order by number, picks a title and visible
 * panels from the order's cancel, status and evaluate fields, and draws start, end and car markers
 * on an AMap handed in through creatMapManager. Coupon, pay-method and price state is shared
 * between onReceiveEvent, getBestCoupon and setPayType through bus events; the resulting
 * finalactualPrice and discountId then feed the WeChat and Alipay requests. Successful payments,
 * check-list confirmation, carry start and evaluation all reload the order through getOrderDetail.
 * backRefresh makes onDestroy broadcast C.REORDER.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.presenter.INaviPNew
import com.ixnedex.banpeiuser.api.view.INaviVNew
import com.ixnedex.banpeiuser.main.UserMainActivity
import com.ixnedex.banpeiuser.model.AliPayEntity
import com.ixnedex.banpeiuser.model.CouponEntity
import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.PathRecordEntity
import com.ixnedex.banpeiuser.model.ReminderOutput1
import com.ixnedex.banpeiuser.model.WXPayEntity
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.ixnedex.banpeiuser.model.params.CancelOrderInfoEntity
import com.ixnedex.banpeiuser.model.params.CommentOrderParams
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity
import com.ixnedex.banpeiuser.ui.widget.CheckPersonAndServiceFragment
import com.ixnedex.banpeiuser.ui.widget.NextSingleFragment
import com.ixnedex.banpeiuser.ui.widget.SharePop
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.MapMarker
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.model.Extra
import com.sky.rxbus.DefaultBus
import com.sky.utils.ActivityLifecycle
import com.sky.utils.BitmapUtils
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable

/**
 * The two Handler fields below are anonymous subclasses created with the no-argument constructor,
 * so they run on the looper of the thread that builds this presenter; the lint suppression covers
 * them.
 */
@SuppressLint("HandlerLeak")
/**
 * 订单导航界面
 */
class NaviPNew(context: Context) : BasePresenter<INaviVNew>(context), INaviPNew {
    /**
     * Handles bus events in two separate chains. The first reloads on C.REORDER, or marks
     * backRefresh and closes the screen on C.CANCEL. The second recomputes the coupon and price
     * fields or reports payment outcomes. Both chains can fire for the same event.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        if (event?.code == C.REORDER) {
            getOrderDetail()
        } else if (event?.code == C.CANCEL) {
            backRefresh = true
            mView.finish()
        }
        //2008优惠券选中反馈，2208修改到不可使用优惠券
        if (event!!.code == C.COUPON) {
            coupon = event.`object` as CouponEntity
            discountId = coupon!!.id
            // A coupon whose isSpecialDiscount is 0 fixes the payable price at 1.0 whatever the
            // order total is; any other coupon is subtracted from totalAmount.
            if(coupon!!.isSpecialDiscount == 0){
                mView.setTotalMoneyPrice(entity?.getTotalAmountStr() + '元')
                mView.setCoupenPrice("一元搬家神券")
                finalactualPrice = "1.0"
                mView.setActualPrice("¥ 1.0")
            } else {
                Log.i("优惠券",coupon!!.amount.toString())
                mView.setTotalMoneyPrice(entity?.getTotalAmountStr() + '元')
                mView.setCoupenPrice("-" + coupon!!.amount + "元 >")
                // The discounted price is clamped at zero. With a total of 80 and a coupon amount
                // of 100, the result is -20, which becomes 0.0 and is stored as "0.0". With a
                // total of 120 and an amount of 20, it stores "100.0".
                var  finalActual = entity!!.totalAmount!!- coupon!!.amount
                if(finalActual < 0){
                    finalActual = 0.0
                }
                finalactualPrice = finalActual.toString()
                mView.setActualPrice(finalActual.toString())
            }
        } else if (event.code == C.NOCOUPON) {
            if (coupon != null) {
                mView.setCoupenPrice("不可使用")
                mView.setTotalMoneyPrice(entity?.getTotalAmountStr() + '元')
                finalactualPrice = entity!!.amountStr
                mView.setActualPrice(entity!!.amountStr)
                discountId = null
            }
        } else if (event.code == 0) {
            mView.showToast("支付成功")
            getOrderDetail()
        } else if (event.code == -2) {
            mView.showToast("用户取消")
        } else if (event.code == -2) {
            mView.showToast("支付失败")
        }

        // Once the user changes the coupon, later status-7 reloads in setOrder skip getBestCoupon,
        // so the user's choice is not replaced by the server's best coupon.
        if(event.code == C.COUPON_CHANGE){
            isAgainGetBestCoupon = false
        }

    }

    /**
     * Set in loadData from the screen extras, or "" when there are none. It is lateinit, so every
     * request method needs loadData to have run first.
     */
    private lateinit var orderNo: String

    companion object {
        /**
         * Message code the handler uses to poll until the order is loaded before showing the check
         * list.
         */
        const val CHECKITEMS = 2502
    }

    /**
     * Rebuilt from scratch on every evaluate call, so reasons from an earlier submission never
     * carry over.
     */
    lateinit var mOrderCommentInfoList: MutableList<CancelOrderInfoEntity>
    private lateinit var aMap: AMap
    private var mapMarker: MapMarker? = null
    private var driver: DriverEntity? = null
    /**
     * Assigned only when a loaded order has a driver. makeDriverCall needs such an order to have
     * been loaded first, because phone is lateinit.
     */
    lateinit var phone: String
    /**
     * The latest order from getOrderDetail. It stays null until the first successful load, and
     * most map and payment methods dereference it with !!.
     */
    var entity: OrderEntity? = null
    private var sharePop: SharePop? = null
    var isSpecialDriver: Boolean = false
    /**
     * Set after actions that change the order (start carry, check list, cancel); onDestroy then
     * sends C.REORDER.
     */
    private var backRefresh = false
    /**
     * Cleared by the C.COUPON_CHANGE event; while true, each status-7 load asks the server for the
     * best coupon.
     */
    var isAgainGetBestCoupon = true

    /**
     * Reads the order number, then fetches the order and the reminder for the city held in
     * Carry.CITY.
     */
    override fun loadData() {
        orderNo = getExtras()?.toString() ?: ""
        getOrderDetail()
        GetReminderByCityAndReciveType(Carry.CITY)
    }

    /**
     * Shows the loading state and fetches the order. On success, setOrder redraws everything; on
     * failure, only a toast is shown and the old state stays.
     */
    override fun getOrderDetail() {
        mView.showLoading()
        object : UseCase<ObjectEntity<OrderEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderEntity>> {
                return HttpUtils.getInstance().getOrderDetail(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderEntity>> {
            override fun onSuccess(data: ObjectEntity<OrderEntity>) {
                mView.disLoading()
                setOrder(data.result)
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                mView.disLoading()
            }

        })
    }

    /**
     * Applies a freshly loaded order. It picks a title, stops early for cancelled orders, fills in
     * the driver, then switches panels by status and redraws the map.
     */
    private fun setOrder(result: OrderEntity) {

        entity = result
        val title: String
        // Title priority is cancel state first, then a finished order's evaluate state, then
        // status by booking type. Example: cancelStatus 0, status 8 and evaluateStatus 1 take
        // entry 1 of R.array.evaluate, whatever bookType is.
        if (result.cancelStatus != 0) {
            title = getStringArray(R.array.cancel, result.cancelStatus)
        } else if (result.status == 8) {
            title = getStringArray(R.array.evaluate, result.evaluateStatus)
        } else if (result.bookType == 1) {
            title = getStringArray(R.array.order_status, result.status)
        } else {
            title = getStringArray(R.array.order_status_oppo, result.status)
        }

        mView.setTitle(title)
        // Every panel is hidden before any is shown, so a reload never leaves an old panel
        // visible. A cancelled order keeps only its title.
        mView.hideAll()
        if (result.cancelStatus != 0) {
            return
        }
        mView.showdriver()
        driver = result.driver
        // The driver's tel and isSpecialDriver are asserted non-null whenever a driver is present.
        driver?.let {
            mView.setDriver(it, result.totalWorkTime)
            phone = it.tel!!
            isSpecialDriver = it.isSpecialDriver!!
        }
        setObject("isSpecialDriver", isSpecialDriver)

        // The marker helper is built lazily on the first applied order. It needs aMap, so
        // creatMapManager must have been called before the first successful load.
        if (mapMarker == null) {
            initMarker()
        }
        // Called on every reload before anything is drawn again.
        mapMarker?.cancel()

        var startLatLng: LatLng? = null
        // The start point is the last address with type 1; it stays null when there is none.
        result.addresses?.filter { it.type == 1 }
            ?.forEach { startLatLng = LatLng(it.lat, it.lng) }


        // Reminder text exists only for statuses 1 to 6.
        if(result.status > 0 && result.status < 7){
            var type = getStringArray(R.array.remind_text_array, result.status)
            mView.setReminderType(type)
        }
        Log.i("进行中:::",result.status.toString())
        mView.orderStateNumber(result)
        when (result.status) {
            // Waiting-for-driver state: only the cancel panel and the animation are shown, and the
            // map is centred on the start point if there is one.
            0 -> {
                Log.i("进行中:::",result.status.toString()+"+待抢单")
                mView.hideAll()
                mView.showCancel()
                mView.showOrHindeAnimation(true)

                startLatLng?.let { mapMarker?.setLocation(it) }
            }

            // The driver has accepted, so the waiting animation and mask are turned off.
            1 -> {
                Log.i("进行中:::",result.status.toString()+"+司机已经接单")
                mView.showOrHindeAnimation(false)
                mView.maskIsShow(false)
            }
            2 -> {
                Log.i("进行中:::",result.status.toString()+"+司机已经接单")
                mView.showLayout01()
                mView.showStart()
                mView.setStartEnable(true)

                // Start stays disabled while service people still await a manual check. Example:
                // count 2, needManual 1 and checkCode 0 gives a disabled button; checkCode 2 keeps
                // it enabled.
                if (result.canServicesPeopleCount > 0 && result.needManual == 1 && result.checkCode != 2) {
                    mView.setStartEnable(false)
                }
            }
            // Statuses 3 to 6 only log here; their panels come from orderStateNumber and the map
            // code below.
            3 -> {
                Log.i("进行中:::",result.status.toString()+"+用户确认完成")

            }
            4 -> {
                Log.i("进行中:::",result.status.toString()+"+开始装车")

            }
            5 -> {
                Log.i("进行中:::",result.status.toString()+"+装车完成")

            }
            6 -> {
                Log.i("进行中:::",result.status.toString()+"+开始卸车")

            }
            // Unloaded, awaiting payment. The total is shown, and the payable price is filled in
            // once getBestCoupon answers, unless the user already changed the coupon.
            7 -> {
                Log.i("进行中:::",result.status.toString()+"+卸车完成")
                mView.showpay()
                result.totalWorkTime?.let { mView.setTotalWorkTime(it) }
                mView.setTotalMoneyPrice(result.getTotalAmountStr())

                if(isAgainGetBestCoupon){
                    getBestCoupon()
                }
            }
            // Paid: the final amount is shown and the evaluation panel is fed with commentResult.
            8 -> {
                Log.i("进行中:::",result.status.toString()+"+支付完成")
                mView.setTvPrice(result.amountStr)
                mView.setActualPrice(result.amountStr)
                mView.showEvaluate(result.commentResult)
                Log.i("进行中----",result.evaluateStatus.toString()+"+支付完成")
                Log.i("进行中----",result.commentResult.toString()+"+支付完成")

            }
        }


        // Map markers and the driver track are drawn for every non-cancelled status except 0 and
        // 8.
        if (result.status != 0 && result.status != 8) {
            showUserStart()
            showUserEnd()
            showDriverLocation()
        }
        // Any exception thrown while building or showing the check list is swallowed, so the order
        // already applied above stays on screen.
        try {
            if (result.checkCode == 1) {
                checkItems()
            }
        } catch(ignore: Exception) {

        }

    }

    //获取最佳优惠券
    private fun getBestCoupon(){
        // On success, the coupon is stored and re-broadcast as C.COUPON, so its price goes through
        // the same C.COUPON branch as a coupon picked on the coupon screen.
        object : UseCase<ObjectEntity<CouponEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<CouponEntity>> {
                return HttpUtils.getInstance().GetBestDiscount(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CouponEntity>> {
            override fun onSuccess(entity: ObjectEntity<CouponEntity>) {
                Log.i("进行中:::","成功")
                coupon = entity.result
                sendEvent(C.COUPON,coupon)
            }

            // With no usable coupon, the payable price falls back to amountStr; discountId is left
            // as it was.
            override fun onFail(error: ErrorMes) {
                Log.i("进行中:::","失败")
                mView.setCoupenPrice("没有优惠券可用 >")
                mView.setActualPrice( entity!!.amountStr)
                finalactualPrice = entity!!.amountStr
            }

        })
    }

    /**
     * Fetches the order again instead of using entity, so the bill reflects the server's current
     * state. Failures are silent.
     */
    override fun showBill() {
        object : UseCase<ObjectEntity<OrderEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderEntity>> {
                return HttpUtils.getInstance().getOrderDetail(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderEntity>> {
            override fun onSuccess(data: ObjectEntity<OrderEntity>) {

                mView.showBillPop(data.result!!)
            }

            override fun onFail(error: ErrorMes) {

            }
        })
    }

    /**
     * Binds the marker helper to the map and this order number, then starts it; onStart and
     * onPause later drive its timer.
     */
    private fun initMarker() {
        mapMarker = MapMarker(context, aMap, orderNo)
        mapMarker?.startMap()
    }


    //按城市获取提醒信息
    override fun GetReminderByCityAndReciveType(city: String) {
        // The reminder content is only cast to a list of strings and logged; the view is not
        // updated here.
        object : UseCase<ReminderOutput1>() {
            override fun buildObservable(): Observable<ReminderOutput1> {
                return HttpUtils.getInstance().GetReminderByCityAndReciveType(city)
            }
        }.subscribe(object : OnRequestCallback<ReminderOutput1> {
            override fun onSuccess(data: ReminderOutput1?) {
                val result: ReminderOutput1.ReminderBean? = data?.result
                val content = data?.result?.content as List<String>
                Log.d("NAVI", "result = ${result}")
                Log.d("NAVI", "content = ${content}")
            }

            override fun onFail(error: ErrorMes?) {
            }
        })
    }


    /**
     * Polls every 500 ms until the order is loaded, then shows the check list if checkCode is 1.
     * Example: with a message posted at 0 and the order arriving at 1.2 s, the checks run at 0,
     * 0.5, 1.0 and 1.5 s, and the dialog opens at 1.5 s.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == CHECKITEMS) {
                if (entity == null) {
                    sendEmptyMessageDelayed(CHECKITEMS, 500L)
                } else if (entity?.checkCode == 1) {
                    checkItems()
                }

            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Each resume posts the check with no delay, so it runs after the current message rather
        // than inside onResume.
        handler.sendEmptyMessageDelayed(CHECKITEMS, 0L)
    }

    /**
     * 卸车确认
     * 检查清单
     */
    private var isAdd = false
    /**
     * Both setOrder and the handler can call this. isAdd keeps a second dialog from stacking on a
     * showing one and is reset by the fragment's dismiss callback. The fragment is still built,
     * and packages and people counts still asserted, even when it is not shown.
     */
    fun checkItems() {
        val fragment = CheckPersonAndServiceFragment()
        fragment.setArguments(orderNo, entity?.packages!!,
            entity?.canServicesPeopleCount!!,
            entity?.servicesPeopleAmount!!)
        // A confirmed check list changes the order, so it marks backRefresh and reloads.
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
     * 将地图事例在从父组件中传入，用于地图初始化操作
     */
    override fun creatMapManager(map: AMap) {
        // Must be called before the first order is applied, because initMarker and
        // showDriverLocation read this lateinit map.
        aMap = map
    }


    /**
     * 取消订单
     */
    override fun cancelOrder() {
        // Only opens the cancel screen; the result comes back through the C.CANCEL event.
        ActJump.toOrderCancel(context, orderNo)
    }


    /**
     * The reload is asynchronous, so the call uses the phone number from the previous load.
     */
    override fun makeDriverCall() {
        getOrderDetail()
        ActJump.makeCall(context, phone)
    }

    /*
     * 拨打客服
     * */

    override fun makeCall() {
        // Called without a number, unlike makeDriverCall.
        ActJump.makeCall(context)
    }

    /**
     * 开始搬运
     */
    override fun startCarry() {
        // Success reloads the order and sets backRefresh; failure clears backRefresh even if an
        // earlier action had set it.
        mView.showLoading()
        object : UseCase<ObjectEntity<Any?>>() {
            override fun buildObservable(): Observable<ObjectEntity<Any?>> {
                return HttpUtils.getInstance().startCarry(orderNo) as Observable<ObjectEntity<Any?>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Any?>> {
            override fun onSuccess(data: ObjectEntity<Any?>) {
                backRefresh = true
                mView.disLoading()
                mView.showToast(data.msg)
                getOrderDetail()
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                backRefresh = false
                mView.disLoading()
            }
        })
    }

    /**
     * 跳转支付界面
     */
    override fun goPay() {
        // Passes the undiscounted amountStr with the order number; the coupon state here is not
        // used.
        ActJump.toOrderPay(context, Extra<String>(this@NaviPNew.orderNo, entity?.amountStr))
    }

    /**
     * 跳转评价界面
     */

    override fun evaluate() {
        // Passes the whole current order, which may be null before the first load.
        ActJump.toEvaluate(context, entity)
    }


    /**
     * 再来一单，可选当前司机或其他司机
     */

    override fun nextSingle() {
        // Both choices send C.DRIVERID with the order and return to UserMainActivity. The "other"
        // choice first sets entity.driver to null on the shared order object.
        val fragment = NextSingleFragment()
        fragment.current = {
            sendEvent(C.DRIVERID, entity)
            ActivityLifecycle.getInstance().backToAct(UserMainActivity::class.java)
        }
        fragment.other = {
            entity?.driver = null
            sendEvent(C.DRIVERID, entity)
            ActivityLifecycle.getInstance().backToAct(UserMainActivity::class.java)
        }
        fragment.show((context as AppCompatActivity).supportFragmentManager, "modify")
    }

    /**
     * 虚拟号码
     */
    override fun VritualNum() {
    }
    /**
     * 跳转订单详情界面
     */
    override fun toOrderDetail() {
        // Passes the raw screen extras instead of orderNo and asserts they are non-null.
        ActJump.toOrderDetail(context, getExtras()!!)
    }

    /**
     * 显示司机位置
     */
    override fun showDriverLocation() {
        // Draws the car at the last track point, labelled by status, then redraws the user markers
        // and fits the camera. It returns early when the track is null or empty, leaving the
        // previous map untouched.
        object : UseCase<ObjectEntity<PathRecordEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<PathRecordEntity>> {
                return HttpUtils.getInstance().downloadOrderLocation(orderNo)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<PathRecordEntity>> {
            override fun onSuccess(data: ObjectEntity<PathRecordEntity>) {
                if (data.result.locatonList == null) return
                val dd = when (entity?.status) {
                    1 -> "等待司机到达"
                    2 -> "司机已到达"
                    4 -> "正在装车中"
                    // At status 5 the label depends on whether the stop-over address has been
                    // reached.
                    5 -> if (entity?.isArrivedStopAdress == true) "到达经停地" else "运输中"
                    6 -> "卸车中"
                    7 -> "待支付"
                    else -> ""
                }
                val list = data.result.locatonList!!
                if (list.isEmpty()) return
                // Clearing removes every overlay, including the start and end markers, which is
                // why showUserStart and showUserEnd run again right after the car marker is added.
                aMap.clear()
                val endLatLng = LatLng(list[list.size - 1].lat, list[list.size - 1].lng)
                mapMarker?.addMarker(endLatLng, dd,
                        BitmapUtils.getBitmapFromId(context, R.mipmap.ic_car))
                showUserStart()
                showUserEnd()

                val latLngList: ArrayList<LatLng>
                // Before status 5 the camera covers only the start points and the car. From status
                // 5 on it covers every address plus the car, so the destination comes into view
                // once loading is done.
                if (entity?.status!! < 5) {
                    latLngList = entity?.addresses!!
                            .filter { it.type == 1 }.mapTo(ArrayList()) { LatLng(it.lat, it.lng) }
                } else {
                    latLngList = entity?.addresses!!
                            .mapTo(ArrayList()) { LatLng(it.lat, it.lng) }
                }
                latLngList.add(endLatLng)
                val bound = getBounds(latLngList)
                aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bound, 0, 0, 100, 600))
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }
        })
    }

    /**
     * Returns an empty builder's result when the order has no address list; otherwise it includes
     * every given point, whatever the list holds.
     */
    private fun getBounds(bounds: ArrayList<LatLng>): LatLngBounds {
        val builder = LatLngBounds.builder()
        entity?.addresses ?: return builder.build()
        for (latLng in bounds) {
            builder.include(latLng)
        }
        return builder.build()
    }

    /**
     * Marks the last type-1 address. Statuses 1 to 4 use the ic_userl icon and later statuses use
     * ic_dstart; a null position is passed on when there is no type-1 address.
     */
    private fun showUserStart() {
        var endLatLng: LatLng? = null
        entity?.addresses!!.filter { it.type == 1 }.forEach { endLatLng = LatLng(it.lat, it.lng) }
        val id = if (entity?.status in 1..4) R.mipmap.ic_userl else R.mipmap.ic_dstart
        mapMarker?.addMarker(endLatLng, "",
                BitmapUtils.getBitmapFromId(context, id))
    }

    /**
     * The destination, the last type-3 address, is shown only from status 5 on.
     */
    private fun showUserEnd() {
        if (entity?.status!! < 5) return
        var endLatLng: LatLng? = null
        entity?.addresses!!.filter { it.type == 3 }.forEach { endLatLng = LatLng(it.lat, it.lng) }
        mapMarker?.addMarker(endLatLng, "",
                BitmapUtils.getBitmapFromId(context, R.mipmap.ic_dend))
    }


    override fun share(tvShare: TextView) {
        showSharePopupWindow(tvShare)

    }

    /**
     * The popup is inflated once and reused. The window is dimmed to half alpha while it shows,
     * and the dismiss listener restores full alpha.
     */
    private fun showSharePopupWindow(view: View) {
        if (null == sharePop) {
            sharePop = SharePop(LayoutInflater.from(context)
                    .inflate(R.layout.pop_share, null))
        }

        backgroundAlpha(0.5f)
        sharePop!!.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0)
        sharePop!!.setOnDismissListener { backgroundAlpha(1f); }
    }

    /**
     * Requires the context to be an AppCompatActivity and writes back the modified window
     * attributes.
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        val lp = (context as AppCompatActivity).window.attributes
        lp.alpha = bgAlpha
        (context as AppCompatActivity).window.setAttributes(lp)
    }

    /**
     * 动画控制
     */
    override fun onStart() {
        // Paired with onPause: the marker timer runs only between onStart and onPause, and the
        // next onStart restarts it.
        super.onStart()
        mapMarker?.startTimer()
    }

    override fun onPause() {
        super.onPause()
        mapMarker?.cancelTimer()
    }

    /**
     * Marker work is cancelled. If the order changed on this screen, C.REORDER is broadcast for
     * other listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapMarker?.cancel()

        if (backRefresh) {
            sendEvent(C.REORDER)
        }
    }

    /**
     * 打开优惠券页面
     */
    override fun toCoupon() {
        // Passes the undiscounted amountStr; the chosen coupon comes back through the C.COUPON
        // event.
        LoginContext.toCoupon(context, Extra<String>(orderNo, entity?.amountStr))
    }

    /*
* 底部支付弹窗
* */
    fun showPaylayout() {
        val builder1: AlertDialog.Builder
        val layoutView: View
        val mAlertDialog: AlertDialog
        val inflater = LayoutInflater.from(context)
        layoutView = inflater.inflate(R.layout.activity_order_navi_paylayout_dialog, null)
        builder1 = AlertDialog.Builder(context, R.style.BottomDialog)
        mAlertDialog = builder1.setView(layoutView).show()
        //使得点击对话框外部不消失对话框
        val window = mAlertDialog.window
        window.setGravity(Gravity.BOTTOM)
        window.setLayout((WindowManager.LayoutParams.MATCH_PARENT), WindowManager.LayoutParams.WRAP_CONTENT)
        //设置弹出动画
        window.setWindowAnimations(R.style.choice_time_animstyle)

        mAlertDialog.setCanceledOnTouchOutside(false)
        mAlertDialog.setCancelable(true)
        val confirm_text = layoutView.findViewById<View>(R.id.dialog_work_time_cancel)

        confirm_text.setOnClickListener {
            mAlertDialog.dismiss() //关闭对话框
        }
        // Names longer than five characters are cut to their first three characters plus "师傅". A
        // seven-character name becomes three characters plus the suffix; a five-character name is
        // kept as is.
        val driverName = if (driver?.name!!.length > 5) driver?.name!!.substring(0, 3) + "师傅" else driver?.name!!
        val driverInfoText = layoutView.findViewById<TextView>(R.id.driver_info_text)
        driverInfoText.setText("支付 $driverName ${driver!!.carNo}")
        val actual_price = layoutView.findViewById<TextView>(R.id.actual_price)
        actual_price.setText("￥"+finalactualPrice)
        val tvWx = layoutView.findViewById<TextView>(R.id.tv_wx)
        val tvZfb = layoutView.findViewById<TextView>(R.id.tv_zfb)

        // Swaps the check icons between the two rows and records the method, which also re-sends
        // the coupon state.
        tvWx.setOnClickListener {
            tvWx.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.user_order_navi_weixin, 0, R.mipmap.user_order_navi_red_duigou, 0)
            tvZfb.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.user_order_navi_zhifubao, 0, R.mipmap.user_order_navi_oval_gray, 0)
            setPayType(1)
        }
        tvZfb.setOnClickListener {
            tvWx.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.user_order_navi_weixin, 0, R.mipmap.user_order_navi_oval_gray, 0)
            tvZfb.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.user_order_navi_zhifubao, 0, R.mipmap.user_order_navi_red_duigou, 0)

            setPayType(2)
        }
        val confirm = layoutView.findViewById<View>(R.id.confirm_text)
        // Pays with the currently selected type, then closes the dialog.
        confirm.setOnClickListener {
            toPayMoney()
            mAlertDialog.dismiss()
        }

    }

    /**
     * Pay method for toPayMoney: 1 pays through WeChat and 2 through Alipay. It defaults to 1 when
     * the user makes no choice.
     */
    private var type = 1
    /**
     * Payable price shown in the payment dialog. It is set by the coupon branches of
     * onReceiveEvent and by getBestCoupon's failure path, and stays null before either runs.
     */
    var finalactualPrice:String? = null
    /**
     * For types 1 and 2, re-sends the current coupon, or C.NOCOUPON when there is none, so
     * onReceiveEvent recomputes the shown prices. Type 3 always sends C.NOCOUPON.
     */
    fun setPayType(type: Int) {
        this.type = type
            when (type) {
                1, 2 -> if (coupon != null) {
                    sendEvent(C.COUPON, coupon)
                } else {
                    sendEvent(C.NOCOUPON)
                }
                3 -> sendEvent(C.NOCOUPON, coupon)
            }

    }

    private var coupon: CouponEntity? = null

    /**
     * Stops when TextUtil.notNull(orderNo, message) returns true. Types other than 1 and 2 do
     * nothing.
     */
    fun toPayMoney() {
        if (TextUtil.notNull(orderNo, "数据异常，请退出支付页面，重新进入")) {
            return
        }
        when (type) {
            1 -> {
                weiXinPay()
            }
            2 -> {
                aLiPay()
            }
        }
    }

    /**
     * Coupon id sent with both pay requests. It is set by C.COUPON and cleared by C.NOCOUPON.
     */
    private var discountId: String? = null
    /**
     * Asks the server to sign a WeChat payment for this order and discount, then hands it to
     * wXPay.
     */
    private fun weiXinPay() {
        mView.showLoading()
        object : UseCase<ObjectEntity<WXPayEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<WXPayEntity>> {
                return HttpUtils.getInstance()
                    .getWeChatPayInfo(orderNo, discountId)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<WXPayEntity>> {
            override fun onSuccess(entity: ObjectEntity<WXPayEntity>) {
                mView.disLoading()
                wXPay(entity.result)
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }

        })
    }

    /**
     * Registers the app id and sends a PayReq filled field by field from the server response. The
     * payment outcome is not returned by this method.
     */
    private fun wXPay(entity: WXPayEntity) {
        val msgApi = WXAPIFactory.createWXAPI(context, entity.appid)
        msgApi.registerApp(entity.appid)
        val request = PayReq()
        request.appId = entity.appid
        request.partnerId = entity.partnerid
        request.prepayId = entity.prepayid
        request.nonceStr = entity.noncestr
        request.timeStamp = entity.timestamp
        request.packageValue = entity.packageX
        request.sign = entity.sign
        msgApi.sendReq(request)
    }

    /**
     * Fetches the signed Alipay order string for this order and discount and passes it to
     * getAliPay.
     */
    private fun aLiPay() {
        object : UseCase<ObjectEntity<AliPayEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<AliPayEntity>> {
                return HttpUtils.getInstance()
                    .getAliPayInfo(orderNo, discountId)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<AliPayEntity>> {
            override fun onSuccess(data: ObjectEntity<AliPayEntity>) {
                mView.disLoading()
                getAliPay(data.result.code!!)
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }
        })
    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread. Its result map is
     * posted to mHandler as message 1. The context must be an OrderNaviNewActivity.
     */
    private fun getAliPay(params: String) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(context as OrderNaviNewActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(params, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * Runs on the presenter's looper. A resultStatus of "9000" reloads the order; any other status
     * shows the memo as a toast.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val obj = msg.obj as Map<String, String>
            if ("9000" == obj["resultStatus"]) {
                getOrderDetail()
            } else {
                mView.showToast(obj["memo"]!!)
            }
        }
    }

    /**
     * The adapter and the option list are filled by showEvaluateDialog; evaluate reads the isCheck
     * flags from list.
     */
    var adapter: RecyclerAdapter<CancelEntity>? = null
    internal var list: List<CancelEntity>? = null
    /*
      * 评价选项
      * */
    fun showEvaluateDialog(){
        // Bottom dialog for a low rating. The reasons are shown in a two-column staggered grid,
        // tapping a reason toggles it, and submitting sends score 1.0 with the typed text.
        val builder1: AlertDialog.Builder
        val layoutView: View
        val mAlertDialog: AlertDialog
        val inflater = LayoutInflater.from(context)
        layoutView = inflater.inflate(R.layout.activity_order_navi_evaluate_layout_dialog, null)
        builder1 = AlertDialog.Builder(context, R.style.Bottom_Up_Dialog)
        mAlertDialog = builder1.setView(layoutView).show()
        //使得点击对话框外部不消失对话框
        val window = mAlertDialog.window
        window.setGravity(Gravity.BOTTOM)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window.setLayout((WindowManager.LayoutParams.MATCH_PARENT), WindowManager.LayoutParams.WRAP_CONTENT)
        //设置弹出动画
        window.setWindowAnimations(R.style.choice_time_animstyle)

        mAlertDialog.setCanceledOnTouchOutside(false)
        mAlertDialog.setCancelable(true)
        // 用户不满意选项
        val unsatisfied_items = layoutView.findViewById<RecyclerView>(R.id.unsatisfied_items)
        adapter =
                object : RecyclerAdapter<CancelEntity>(R.layout.activity_more_service_recylerview_item) {
                    // Checked reasons get a red-bordered background and a visible icon; unchecked
                    // ones get a grey background and a hidden icon.
                    override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                        val itemView = holder.itemView
                        val mEntity = datas[position]
                        (holder.getView<TextView>(R.id.service_item_name)).text = mEntity.content
                        if (mEntity.isCheck) {
                            (holder.getView<View>(R.id.service_item_name) as TextView).setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner5)
                            (holder.getView<View>(R.id.service_icon) as TextView).visibility = View.VISIBLE
                        } else {
                            (holder.getView<View>(R.id.service_item_name) as TextView).setBackgroundResource(R.drawable.shape_rect_gray_corner5)
                            (holder.getView<View>(R.id.service_icon) as TextView).visibility = View.GONE
                        }
                    }
                }

        unsatisfied_items.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        unsatisfied_items.adapter = adapter
        adapter?.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Flips isCheck on the shared entity, so evaluate later sees the same flag, then
                // redraws the whole list.
                val b = adapter!!.datas[position].isCheck
                adapter!!.datas[position].isCheck = !b
                adapter?.notifyDataSetChanged()
            }
        })

            object : UseCase<ArrayEntity<CancelEntity>>() {
                override fun buildObservable(): Observable<ArrayEntity<CancelEntity>> {
                    // The options are fetched for the city stored under Carry.CITY, defaulting to
                    // "北京市".
                    return HttpUtils.getInstance().GetOrderDictionaryContent(getObject(Carry.CITY, "北京市"), 2, 1)
                }
            }.subscribe(object : OnRequestCallback<ArrayEntity<CancelEntity>> {
                override fun onSuccess(data: ArrayEntity<CancelEntity>) {
                    list = data.result
                    adapter!!.setDatas(list)
                }

                override fun onFail(error: ErrorMes) {
                    mView.showToast(error.message)
                }
            })

        val confirm_text = layoutView.findViewById<View>(R.id.evaluate_layout_dialog_close)
        confirm_text.setOnClickListener {
            mAlertDialog.dismiss() //关闭对话框
        }
        val text_evaluate_content = layoutView.findViewById<EditText>(R.id.evaluate_layout_dialog_edittext)
        val submit_to_evaluate = layoutView.findViewById<TextView>(R.id.submit_to_evaluate)
        // The dialog is dismissed before evaluate runs its checks.
        submit_to_evaluate.setOnClickListener {
            mAlertDialog.dismiss()
            evaluate(1.0f, text_evaluate_content.text.toString())
        }
    }

    /**
     * Builds the comment from the checked reasons in list. A score of 1.0 needs at least one
     * reason, and any typed text is appended to the last reason. On success, C.REORDER is
     * broadcast, which also reloads this screen.
     */
    fun evaluate(score: Float, text: String) {
        mOrderCommentInfoList = ArrayList<CancelOrderInfoEntity>()
        val commentOrderParams = CommentOrderParams()
        commentOrderParams.orderNo = entity?.orderNo
        commentOrderParams.star = score
        if (list != null) {
            for (mCancelEntity in list!!) {
                if (mCancelEntity.isCheck) {
                    var info = CancelOrderInfoEntity()
                    info.id = mCancelEntity.id
                    info.content = mCancelEntity.content
                    mOrderCommentInfoList.add(info)
                }
            }
        }
        if (score == 1.0f) {
            if (mOrderCommentInfoList.size == 0) {
                ToastUtils.showShort(context, "请选择不满意原因！")
                return
            }
        }
        // Example: with reasons A and B checked and text "late", B's content becomes "B,late" and
        // A's is unchanged.
        if (score == 1.0f && !text.isEmpty()) {
            mOrderCommentInfoList.get(mOrderCommentInfoList.size - 1).content = mOrderCommentInfoList.get(
                    mOrderCommentInfoList.size - 1).content + "," + text
        }
        commentOrderParams.orderCommentInfoList = mOrderCommentInfoList
        object : UseCase<ObjectEntity<Any?>>() {
            override fun buildObservable(): Observable<ObjectEntity<Any?>> {
                return HttpUtils.getInstance().evaluateOrder(commentOrderParams) as Observable<ObjectEntity<Any?>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Any?>> {
            override fun onSuccess(data: ObjectEntity<Any?>) {
                mView.disLoading()
                mView.showToast("评价成功")
                sendEvent(C.REORDER)
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                mView.disLoading()
            }
        })
    }
    /**
     * Broadcasts C.REORDER so listeners reload, then closes the screen.
     */
    private fun finishOrder() {
        sendEvent(C.REORDER)
        mView.finish()
    }

}
