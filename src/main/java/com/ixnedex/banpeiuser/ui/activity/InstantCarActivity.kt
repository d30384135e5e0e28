/*
 * Shows the route between the first two addresses passed in, lets the user choose a fleet and a
 * vehicle type, shows that vehicle's specs and an estimated price, and places an order. onCreate
 * reads the intent extras and starts two chains of work: setMap and setNviAddress ask AMapNavi for
 * a drive route, which is then drawn in onCalculateRouteSuccess, and setStartCity reverse-geocodes
 * the start address into city. A new city triggers getCarGroupInfo, which rebuilds both tab rows,
 * applies the VIP or standard styling and shows the vehicle picture. Tab changes and
 * MoreServiceEntity bus events reset or update peopleNumber, serviceList and servicemark and then
 * request a new price; the order button goes through checkOrderState before submitOrder. The
 * lateinit fields mAMap and mAMapNavi must be set in initialize before onCreate reaches setMap.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.autonavi.tbt.TrafficFacilityInfo
import com.belsara.Carry
import com.belsara.model.ObjectEntity
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.CarVolumeDataInfoEntity
import com.ixnedex.banpeiuser.model.CostEntity
import com.ixnedex.banpeiuser.model.MoreServiceEntity
import com.ixnedex.banpeiuser.model.OrderResult
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.model.StrategyEntity
import com.ixnedex.banpeiuser.model.params.CostParams
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams
import com.ixnedex.banpeiuser.ui.widget.AlertFragment
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.ixnedex.banpeiuser.utils.login.LogoutState
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.rxbus.DefaultBus
import com.sky.utils.DateUtil
import com.sky.utils.FileUtils
import com.sky.utils.JumpAct
import com.sky.utils.ToastUtils
import com.squareup.picasso.Picasso

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * The activity is its own navigation listener, location listener, location source and map click
 * listener, so AMap and AMapNavi call back into the methods below.
 */
class InstantCarActivity : BaseNoPActivity(), AMapNaviListener, AMapLocationListener, LocationSource, AMap.OnMapClickListener {
    companion object {
        /**
         * What code the handler receives 500 ms after tabs are built, so that it can reset both
         * tab strips to their first position.
         */
        const val TO_TAB = 1000
        /**
         * Message code that sendMainMessage posts after a delay chosen from the current vehicle's
         * intervals.
         */
        const val PUSH = 1001
    }

    private lateinit var mAMap: AMap
    private lateinit var mAMapNavi: AMapNavi
    /**
     * Booking time from the intent, parsed by checkTime as "yyyy-MM-dd HH:mm"; a null or
     * unparsable value counts as time 0 and so as an invalid time.
     */
    var ordertime: String? = null
    var cargroupinfo: CarGroupInfoEntity? = null
    /**
     * Vehicles of the selected fleet; it is replaced with the carVolumeDataInfo of the last group
     * whose iToS equals carGroupIndex, and both tab indices refer into it.
     */
    var carVolumeDataInfoList: List<CarVolumeDataInfoEntity>? = ArrayList()
    /**
     * Index of the selected fleet tab, set before setIsVipBackGround is called.
     */
    var currentCarGroupNameNumvberTab: Int = 0
    /**
     * Index of the selected car tab; it picks the entry of carVolumeDataInfoList used for the
     * price, the picture, the order and the push delay.
     */
    var currentCarNameNumberTab: Int = 0
    /**
     * Order addresses; index 0 is the route start and the point reverse-geocoded for the city,
     * index 1 is the route end, so at least two entries are required.
     */
    var adds = ArrayList<AddressEntity>()
    /**
     * City from reverse geocoding; it stays null until a lookup returns a non-empty city, and
     * submitOrder sends an empty value as null.
     */
    var city: String? = null
    /**
     * Number of manual workers; -1 means nothing chosen, and any value above 0 turns needManual
     * into "1" in both the price and the order request.
     */
    var peopleNumber: Int = -1
    var serviceList: ArrayList<ServiceEntity>? = ArrayList()
    var servicemark: String? = null
    var moreServiceEntity: MoreServiceEntity? = null
    var carTypeId: Int = 0
    var carTypeName: String? = null
    /**
     * Set only by setIsVipBackGround; setPredictMoney reads it to colour the price digits.
     */
    var isVip: Boolean = false
    /**
     * Fleet type from the intent; every lookup in carGroupDataInfo keeps only the groups whose
     * iToS equals it.
     */
    var carGroupIndex: Int = 0
    /**
     * Last price estimate; it is still null until the first estimate succeeds and is forwarded to
     * EstimatePriceActivity.
     */
    var entity: CostEntity? = null
    /**
     * Route strategy from strategyConvert; if that call throws, the previous value, 0 at first, is
     * used.
     */
    private var strategyFlag: Int = 0
    private lateinit var mStrategyBean: StrategyEntity
    /**
     * Start, waypoint and end lists for calculateDriveRoute; wayList is never filled here, so
     * routes have no waypoints.
     */
    private val startList = ArrayList<NaviLatLng>()
    private val wayList = ArrayList<NaviLatLng>()
    private val endList = ArrayList<NaviLatLng>()
    private lateinit var startLatlng: NaviLatLng
    private lateinit var endLatlng: NaviLatLng
    /**
     * Drawn route overlays keyed by route id, so that cleanRouteOverlay can remove every one of
     * them before a new route is drawn.
     */
    private val routeOverlays = SparseArray<RouteOverLay>()
    var time: Long = 0
    /**
     * Minimum gap in milliseconds between two order submissions; lastClickTime holds the time of
     * the last accepted one.
     */
    var FAST_CLICK_DELAY_TIME = 1500
    var lastClickTime = 0L
    var mLatLng: LatLng? = null

    /**
     * Created on the thread that builds the activity, so the delayed messages are handled on the
     * UI thread and can touch views.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Runs after the tabs have been added, so the scroll reset works on tabs that are
                // already laid out.
                TO_TAB -> {
                    findViewById<TabLayout>(R.id.tablayout_car_name).run {
                        //重设滚动位置，使默认显示第一个Tab
                        setScrollPosition(1, 0f, false)
                        isLayoutRequested()
                        setScrollPosition(0, 0f, false)
                    }
                    findViewById<TabLayout>(R.id.tablayout_car_group_name).run {
                        //重设滚动位置，使默认显示第一个Tab
                        setScrollPosition(1, 0f, false)
                        isLayoutRequested()
                        setScrollPosition(0, 0f, false)
                    }
                }
            }
        }
    }

    /**
     * The MapView must receive savedInstanceState before any map call. The steps then depend on
     * the extras: setMap and setNviAddress read adds[0] and adds[1], setStartCity geocodes
     * adds[0], and setSubmitBtnText reads ordertime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.mapViewMain).onCreate(savedInstanceState)
        ordertime = intent.getStringExtra("ordertime")
        // The extra must be present: casting null to this non-null list type throws.
        adds = intent.getSerializableExtra("starAddAndendAdd") as ArrayList<AddressEntity>
        carGroupIndex = intent.getIntExtra("carGroupIndex", 0)
        Log.i("车队",carGroupIndex.toString())
        setMap()
        setNviAddress()
        setStartCity()
        setSubmitBtnText();
    }
    /**
     * For checkTime 0 or 1 the button offers immediate use; for 2 it shows the booking time
     * without its first five characters, so "yyyy-MM-dd HH:mm" becomes "MM-dd HH:mm".
     */
    fun setSubmitBtnText() {
        when (checkTime(ordertime)) {
            0, 1 -> findViewById<TextView>(R.id.now_use_car_text).text = "立即用车"
            2 -> findViewById<TextView>(R.id.now_use_car_text).text = "预约用车"+" 【 "+ordertime?.substring(5)+" 】"
        }

    }
    override fun getLayoutResId(): Int {
        return R.layout.activity_instant_car
    }

    /**
     * Binds the map, turns off its zoom buttons, fits the title bar below the status bar, then
     * wires the click handlers, the tab listeners and the navigation listener.
     */
    override fun initialize() {
        mAMap = findViewById<MapView>(R.id.mapViewMain).map
        mAMap.uiSettings.isZoomControlsEnabled = false
        ImmersionBar.setTitleBarMarginTop(this, findViewById<RelativeLayout>(R.id.head_layout))
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.two_fragmen).init()
        initClick()//初始化点击事件
        initTabLayout()//初始化所有的TabLayout
        initNavi()//初始化导航
    }

    /**
     * 初始化导航的种类
     */
    private fun initNavi() {
        // These four flags become the isCongestion, isCost, isAvoidhightspeed and isHightspeed
        // arguments of strategyConvert in calculateDriveRoute.
        mStrategyBean = StrategyEntity(true, true, false, false)//条件
        // getInstance returns one shared navigator, which is why onDestroy removes this listener
        // again.
        mAMapNavi = AMapNavi.getInstance(applicationContext)
        mAMapNavi.addAMapNaviListener(this)
    }

    override fun onMapClick(latLng: LatLng?) {
        TODO("not implemented")
    }

    /**
     * 实现定位回调
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        // A null fix is ignored and the last known mLatLng is kept; the location button centres
        // the map on that value.
        if (aMapLocation != null) {
            mLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
        }
    }

    /**
     * Fetches the fleets for a city. On success it caches the result to a file under the app cache
     * dir named city + "cargroup-info-list", rebuilds the fleet and car tabs, styles for VIP and
     * shows the car at the current tab indices. On failure it only shows a toast and leaves the
     * previous data in place.
     */
    private fun getCarGroupInfo(startCity: String?) {
        val request = CarGroupInfoUseCase(startCity)
        request.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {
            override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
                cargroupinfo = data.result
                FileUtils.serialToFile(MyApplication.getInstance().fileCacheDir + startCity + "cargroup-info-list", cargroupinfo)
                //根据车队类型设置相应的车队名
                setCarGroupNameTabLayout(cargroupinfo!!)//初始化车队名的Tab
                setCarGroupNameTabLayout(cargroupinfo!!)
                setCarGroupNameCarNameTabLayout(cargroupinfo!!, 0)//初始化车名的Tab
                setIsVipBackGround(cargroupinfo!!, 0)
                // When several groups match carGroupIndex the last one wins; when none match,
                // carVolumeDataInfoList keeps its previous content.
                cargroupinfo!!.carGroupDataInfo!!
                        .filter { it.iToS == carGroupIndex }
                        .forEach { carVolumeDataInfoList = it.carVolumeDataInfo }
                setCarInfo(carVolumeDataInfoList, currentCarGroupNameNumvberTab, currentCarNameNumberTab)

            }

            override fun onFail(error: ErrorMes) {
                showToast("获取失败，请检查网络")
            }
        })
    }

    /**
     * 初始化TabLayout
     */
    fun initTabLayout() {
        // A fleet change first clears the chosen services, then records the tab and restyles the
        // screen from the group data.
        findViewById<TabLayout>(R.id.tablayout_car_group_name).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeCarGroupOrCar()
                currentCarGroupNameNumvberTab = tab.position
                setIsVipBackGround(cargroupinfo!!,currentCarGroupNameNumvberTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // A car change also clears the chosen services; the price request and the picture update
        // need at least one address.
        findViewById<TabLayout>(R.id.tablayout_car_name).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                changeCarGroupOrCar()
                currentCarNameNumberTab = tab.position
                if(adds.isNotEmpty()){
                    getEstimatedPrice()
                    setCarInfo(carVolumeDataInfoList, currentCarGroupNameNumvberTab, currentCarNameNumberTab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Posted 500 ms later so the tabs are measured before the scroll position is reset.
        handler.sendEmptyMessageDelayed(TO_TAB, 500)
    }
    /**
     * Puts the service selection back to "nothing chosen" (-1 workers, empty list, no remark) and
     * restores the default yellow prompt, because extras chosen for one vehicle are not kept when
     * the user switches to another.
     */
    fun changeCarGroupOrCar(){
        peopleNumber = -1
        serviceList = ArrayList()
        servicemark = null
        findViewById<TextView>(R.id.choice_more_service).text= "人工服务/特殊需要/本程备注 >"
        findViewById<TextView>(R.id.choice_more_service).setTextColor(resources.getColor(R.color.instantcar_service_mark_yellow))
    }
    /**
     * 初始化多个点击事件
     */
    fun initClick() {
        //定位按钮的点击监听事件
        findViewById<RelativeLayout>(R.id.instant_location_icon).setOnClickListener {
            // Centres the map on the last fix from onLocationChanged; without a fix only a toast
            // is shown.
            if (mLatLng != null) {
                mAMap!!.animateCamera(CameraUpdateFactory.newLatLng(mLatLng))
            } else {
                ToastUtils.showShort(this, "您没有获取到定位！")
            }
        }
        //各种服务的点击监听事件
        findViewById<TextView>(R.id.choice_more_service).setOnClickListener {
            // Passes the current tabs, the chosen services and the whole fleet data so the next
            // screen can show the current selection. A MoreServiceEntity posted on the bus under
            // C.MORESERVICEENTITY is applied in onReceiveEvent.
            val intent = Intent(this, MoreServiceActivity::class.java)
            intent.putExtra("currentCarGroupNameNumvberTab", currentCarGroupNameNumvberTab)
            intent.putExtra("currentCarNameNumberTab", currentCarNameNumberTab)
            intent.putExtra("choicePeopleNumber", peopleNumber)
            intent.putExtra("choiceServiceList", serviceList as Serializable?)
            intent.putExtra("serviceMark", servicemark)
            intent.putExtra("carGroupInfo", cargroupinfo as Serializable?)
            intent.putExtra("currentCarGroupType", carGroupIndex)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.choice_more_vip_service).setOnClickListener {
            // Opens a web page at the server base URL from Carry.getUrl plus a fixed path.
            ActJump.toWebActivity(this@InstantCarActivity,"更多服务",Carry.getUrl() + "/h5/xy/vip.html")
        }
        //屏幕下方的小货车的图片、尺寸、预估费用的点击事件，跳转到报价界面
        findViewById<RelativeLayout>(R.id.instant_car_info_layout).setOnClickListener {
            // Hands over the last estimate, which may still be null, together with the services
            // and the specs of the vehicle on the current car tab.
            val intent = Intent(this, EstimatePriceActivity::class.java)
            intent.putExtra("CostEntity", entity as Serializable?)
            intent.putExtra("serviceList", serviceList as Serializable?)
            intent.putExtra("servicemark", servicemark)
            intent.putExtra("carDataInfo", carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo as Serializable?)
            JumpAct.jumpActivity(this, intent)
        }
        //返回按钮的点击事件
        findViewById<RelativeLayout>(R.id.back_btn_layout).setOnClickListener {
            finish()//关闭页面
        }
        //立即下单按钮的点击事件
        findViewById<TextView>(R.id.now_use_car_text).setOnClickListener {
            // Passes the intent's booking time; OrderStateCallback gets this activity and that
            // time, and showOrderDialog leads on to submitOrder.
            checkOrderState(ordertime)
        }
    }

    /**
     * Adds one tab per matching fleet group. The scroll mode depends on the size of the whole
     * carGroupDataInfo list, not on how many tabs were added, and the delayed TO_TAB message
     * resets the scroll.
     */
    fun setCarGroupNameTabLayout(cargroupinfo: CarGroupInfoEntity) {
        findViewById<TabLayout>(R.id.tablayout_car_group_name).removeAllTabs()
        cargroupinfo.carGroupDataInfo!!
                .filter { it.iToS == carGroupIndex }
                .forEach { findViewById<TabLayout>(R.id.tablayout_car_group_name).addTab(findViewById<TabLayout>(R.id.tablayout_car_group_name).newTab().setText(it.cName)) }
        if (cargroupinfo.carGroupDataInfo!!.size > 3) {
            findViewById<TabLayout>(R.id.tablayout_car_group_name).tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            findViewById<TabLayout>(R.id.tablayout_car_group_name).tabMode = TabLayout.MODE_FIXED
        }
        handler.sendEmptyMessageDelayed(TO_TAB, 500)

    }
    /**
     * Points carVolumeDataInfoList at the matching group's vehicles and adds one tab per
     * carTypeName. Adding the first tab to the emptied layout selects it, so the car-tab listener
     * runs for vehicle 0. More than four vehicles makes the strip scrollable.
     */
    fun setCarGroupNameCarNameTabLayout(cargroupinfo: CarGroupInfoEntity, index: Int) {
        findViewById<TabLayout>(R.id.tablayout_car_name).removeAllTabs()
        cargroupinfo.carGroupDataInfo!!
                .filter { it.iToS == carGroupIndex }
                .forEach { carVolumeDataInfoList = it.carVolumeDataInfo }
        carVolumeDataInfoList!!.forEach { findViewById<TabLayout>(R.id.tablayout_car_name).addTab(findViewById<TabLayout>(R.id.tablayout_car_name).newTab().setText(it.carDataInfo?.carTypeName)) }
        if (carVolumeDataInfoList!!.size > 4) {
            findViewById<TabLayout>(R.id.tablayout_car_name).tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            findViewById<TabLayout>(R.id.tablayout_car_name).tabMode = TabLayout.MODE_FIXED
        }

    }

    /**
     * 当车队名车名相应的变化的时候，对应图片车的规格需要相应的改变，所以图片车的信息更新
     */
    fun setCarInfo(carDataInfoList: List<CarVolumeDataInfoEntity>?, currentCarGroupNameNumvberTab: Int, currentCarNameNumberTab: Int) {
        // Picks the vehicle at currentCarNameNumberTab, loads its picture into car_image and
        // writes its weight limit, its length, width and height, and its volume into
        // car_size_text.
        val carDataInfo = carDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo
        Log.i("88888",carDataInfo.toString())
        // An empty or null picture is replaced by the string "http", so Picasso never gets an
        // empty path.
        Picasso.with(this)
                .load((if (carDataInfo?.picture.isNullOrEmpty()) "http" else carDataInfo?.picture))
                .into(findViewById<ImageView>(R.id.car_image))
        findViewById<TextView>(R.id.car_size_text).text = "限重:" + carDataInfo?.capacity + "kg" + "    |    长宽高:" + carDataInfo?.lengath + "*" + carDataInfo?.width + "*" + carDataInfo?.height + "    |    容积:" + carDataInfo?.fVolume + "方"

    }

    /**
     * Uses the last city saved under "startPoint" (default "北京市") so the fleets can load before
     * geocoding finishes. city is still null then, so a non-empty geocoded city then loads the
     * fleets again.
     */
    override fun loadData() {
        getCarGroupInfo((this.getObject("startPoint","北京市")))
    }
    /**
     * Sends the current vehicle type, the city, the addresses and the chosen services to the price
     * service, then stores the result in entity and shows its priceStr. On failure it shows the
     * error message and keeps the old estimate.
     */
    fun getEstimatedPrice() {
        val params = CostParams()
        params.packages = serviceList
        if (peopleNumber > 0) {
            params.needManual = "1"
        } else {
            params.needManual = "0"
        }
        // The current car tab must map to a vehicle with carDataInfo; its carTypeId and
        // carTypeName are also kept on the activity.
        carTypeId = carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo?.carTypeId!!
        carTypeName = carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo?.carTypeName!!

        params.carType = carTypeId
        params.city = city
        params.canServicesPeopleCount = peopleNumber
        params.addresses = adds
        val request = EstimatedPriceUseCase(params)
        request.subscribe(object : OnRequestCallback<ObjectEntity<CostEntity>> {
            override fun onFail(error: ErrorMes) {
                ToastUtils.showShort(this@InstantCarActivity, error.message.toString())
            }

            override fun onSuccess(date: ObjectEntity<CostEntity>) {
                Log.i("立即",date.result.price.toString())
                entity = date.result
                setPredictMoney((entity?.priceStr).toString())
            }

        })
    }

    /**
     * Builds "预估" + price + "元" with a small prefix and suffix and large price digits. With "120"
     * the text has length 6: chars 0..2 get text_18, 2..5 get text_36, and 5..6 get text_18. For
     * VIP, chars 2..5 are also coloured gold.
     */
    fun setPredictMoney(predictText: String) {
        val ss = SpannableString("预估" + predictText + "元")
        val length = ss.length
        ss.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_18).toInt()), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_36).toInt()), 2, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_18).toInt()), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (isVip) {
            ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.text_vip_yellow)), 2, length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.predict_money_text).text = ss
    }

    /**
     * 检查订单状态
     */
    fun checkOrderState(ordertime: String?) {
        val request = OrderStateUseCase()
        request.subscribe(OrderStateCallback(this, ordertime))
    }

    /**
     * Confirmation dialog: the left button "是" submits the order with carryTime, and the right
     * button "否" only closes the dialog.
     */
    fun showOrderDialog(carryTime: String?, text: String) {
        AlertFragment.Builder()
                .setImage(R.mipmap.ic_ordercheck)
                .setText(text)
                .setLeftTextSize(resources.getDimensionPixelSize(R.dimen.text_medium))
                .setLeftTextColor(resources.getColor(R.color.main_color_80))
                .setLeftBackGround(R.color.color_ee)
                .setRightTextSize(resources.getDimensionPixelSize(R.dimen.text_medium))
                .setRightTextColor(resources.getColor(R.color.color_66))
                .setRightBackGround(R.color.color_ee)
                .showLine()
                .showLineHor()
                .setLeft("是") { submitOrder(carryTime) }
                .setRight("否") { }
                .build()
                .show(supportFragmentManager, "actjump")
    }

    /**
     * Reverse-geocodes adds[0] within 200 m, first as GPS coordinates. A new non-empty city
     * reloads the fleets and is saved as "startPoint" for loadData next time.
     */
    private fun setStartCity() {
        val geocoderSearch = GeocodeSearch(this)
        geocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, i: Int) {
                val address = regeocodeResult.regeocodeAddress
                val location = address?.city
                // Only a change of city causes a reload, so a repeated answer for the same city
                // does nothing.
                if (city == location) {
                    return
                } else {
                    if (location != null && !location.isEmpty()) {//如果获取到的城市信息不为空  定义一个全局的城市变量  用于判断证明获取到了城市信息
                        city = location
                        getCarGroupInfo(city)
                        setObject("startPoint",city)
                    } else {
                        // If the city is empty, the same point is queried again using AMAP
                        // coordinates instead of GPS. Only a GPS lookup is retried, so the AMAP
                        // query runs at most once.
                        if (adds[0] != null && regeocodeResult.regeocodeQuery?.latLonType == GeocodeSearch.GPS) {
                            val query = RegeocodeQuery(LatLonPoint(adds[0].lat, adds[0].lng), 200f, GeocodeSearch.AMAP)
                            geocoderSearch.getFromLocationAsyn(query)
                        }
                    }
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {


            }
        })

        val latitude = adds[0].lat
        val longitude = adds[0].lng
        val latLonPoint = LatLonPoint(latitude, longitude)
        // This first query is of GPS type, which is the only type the listener above retries with
        // AMAP coordinates.
        val query = RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.GPS)
        geocoderSearch.getFromLocationAsyn(query)

    }

    /**
     * Places the order for the logged-in user; it does nothing when no user is online. An empty
     * time or "现在" means immediate use at the current time; otherwise the time is checked and
     * classified by checkTime. The request is sent only when FAST_CLICK_DELAY_TIME ms have passed
     * since the last one. On success it stores the order number and the start of the wait,
     * schedules the first push delay, opens the order screen and closes this one.
     */
    fun submitOrder(carryTime_: String?) {
        var carryTime= carryTime_
        val userInfo = LoginContext.getUsertOnline(this)
        if (userInfo != null) {
            val params = SubmitOrderParams()
            val bookType: Int
            if (TextUtils.isEmpty(carryTime) || carryTime=="现在") {
                bookType =  1//1:立即用车  2：预约用车
                carryTime =  DateUtil.getCurrentDate()
            } else {
                //对下单时间进行判断，看下单时间是否小于当前时间
                if (DateUtil.getTimeCompareSize(carryTime.toString(), DateUtil.getCurrentDate().toString()) > 2) {
                    ToastUtils.showShort(this, "下单时间不能小于当前时间")
                    return
                }
                // Yields 1 for a time within the next two hours (or up to 15 minutes past) and 2
                // for a later time, so bookType matches the server's 1 (immediate) and 2 (booked).
                bookType = checkTime(carryTime)


            }
            if (bookType == 0) {
                ToastUtils.showShort(this, "下单时间不能小于当前时间")
                return
            }
            params.city = if (TextUtils.isEmpty(city)) null else city
            carTypeId = carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo?.carTypeId!!
            params.carType = carTypeId
            params.bookTime = carryTime
            params.bookType = bookType
            if (peopleNumber > 0) {
                params.needManual = "1"
            } else {
                params.needManual = "0"
            }
            params.Remarks = servicemark
            // The -1 of "nothing chosen" is sent as 0 workers.
            if (peopleNumber > 0) {
                params.canServicesPeopleCount = peopleNumber
            } else {
                params.canServicesPeopleCount = 0
            }
            params.packages = serviceList
            params.addresses = adds
            showLoading()
            if (System.currentTimeMillis() - lastClickTime >= FAST_CLICK_DELAY_TIME) {
                lastClickTime = System.currentTimeMillis()
                val request = SubmitOrderUseCase(params)
                request.subscribe(object : OnRequestCallback<ObjectEntity<OrderResult>> {
                    public override fun onFail(error: ErrorMes) {
                        disLoading()
                        ToastUtils.showShort(this@InstantCarActivity, error.message+"11111")
                    }

                    public override fun onSuccess(data: ObjectEntity<OrderResult>) {
                        disLoading()
                        val result = data.result
                        // The wait start is stored in seconds under the order number + "waitTime",
                        // so each order keeps its own timer.
                        setObject("orderNo",result.no)
                        setObject(result.no!!+"waitTime",System.currentTimeMillis()/1000)
                        // number is 1 here unless an earlier call changed it, so the first call
                        // uses the vehicle's firstInterval.
                        sendMainMessage(number)
                        ActJump.toOrderNavi(this@InstantCarActivity,result.no!!)
                        sendEvent(C.TO_WAITING_FOR_ORDER)
                        finish()
                    }
                }
                )
            }
        }
    }

    /**
     * 返回 0：不合法 1：请叫车 2：预约用车
     */
    private fun checkTime(carryTime: String?): Int {
        var time = SimpleDateFormat("yyyy-MM-dd HH:mm")
        var callCarTime: Long = 0
        try {
            if (carryTime != null) callCarTime = time.parse(carryTime).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val temp = callCarTime - System.currentTimeMillis()
        if (temp < -1000 * 60 * 15) {
            return 0
        } else if (temp < (1000 * 60 * 60 * 2)) {
            return 1
        }
        return 2
    }

    /**
     * Reads iVip from the last group matching carGroupIndex. 3 selects the dark VIP theme, VIP
     * service row and black button; 1 or 2 selects the white theme with red accents; any other
     * value leaves isVip and the styling unchanged.
     */
    fun setIsVipBackGround(cargroupinfo: CarGroupInfoEntity, index: Int) {
        var isVipInt = 0
        cargroupinfo.carGroupDataInfo!!
                .filter { it.iToS == carGroupIndex }
                .forEach { isVipInt = it.iVip!! }
        if (isVipInt == 3) {
            isVip = true
            ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.text_vip_black).navigationBarColor(R.color.text_vip_black).init()
            findViewById<RelativeLayout>(R.id.head_layout).setBackgroundResource(R.color.text_vip_black)
            findViewById<RelativeLayout>(R.id.head_down_layout).setBackgroundResource(R.color.text_vip_black)
            findViewById<TabLayout>(R.id.tablayout_car_group_name).setTabTextColors(resources.getColor(R.color.text_white), resources.getColor(R.color.text_vip_yellow))//设置Tab标题颜色
            findViewById<TabLayout>(R.id.tablayout_car_group_name).setSelectedTabIndicatorColor(resources.getColor(R.color.text_vip_yellow))//设置Tab下标颜色
            findViewById<TabLayout>(R.id.tablayout_car_name).setTabTextColors(resources.getColor(R.color.text_vip_black), resources.getColor(R.color.text_vip_black))//设置Tab标题颜色
            findViewById<TabLayout>(R.id.tablayout_car_name).setSelectedTabIndicatorColor(resources.getColor(R.color.text_vip_black1))//设置Tab下标颜色
            findViewById<ImageView>(R.id.back_btn).setImageResource(R.mipmap.fanhui_white)
            findViewById<LinearLayout>(R.id.left_obscured_glass).visibility = View.GONE
            findViewById<LinearLayout>(R.id.right_obscured_glass).visibility = View.GONE
            findViewById<TextView>(R.id.predict_info).setBackgroundResource(R.mipmap.user_instantcar_detail_icon_vip)
            findViewById<View>(R.id.more_service_vip_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.more_service_layout).visibility = View.GONE
            findViewById<TextView>(R.id.now_use_car_text).background = resources.getDrawable(R.mipmap.ract_black)
        } else if (isVipInt in 1..2) {
            isVip = false
            ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.text_white).navigationBarColor(R.color.text_white).init()
            findViewById<RelativeLayout>(R.id.head_layout).setBackgroundResource(R.color.text_white)
            findViewById<RelativeLayout>(R.id.head_down_layout).setBackgroundResource(R.color.text_white)
            findViewById<TabLayout>(R.id.tablayout_car_group_name).setTabTextColors(resources.getColor(R.color.xn_grey), resources.getColor(R.color.text_red))//设置Tab标题颜色
            findViewById<TabLayout>(R.id.tablayout_car_group_name).setSelectedTabIndicatorColor(resources.getColor(R.color.text_red))//设置Tab下标颜色
            findViewById<TabLayout>(R.id.tablayout_car_name).setTabTextColors(resources.getColor(R.color.xn_grey), resources.getColor(R.color.text_red))//设置Tab标题颜色
            findViewById<TabLayout>(R.id.tablayout_car_name).setSelectedTabIndicatorColor(resources.getColor(R.color.text_red))//设置Tab下标颜色
            findViewById<ImageView>(R.id.back_btn).setImageResource(R.mipmap.fanhui_icon)
            findViewById<LinearLayout>(R.id.left_obscured_glass).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.right_obscured_glass).visibility = View.VISIBLE
            findViewById<TextView>(R.id.predict_info).setBackgroundResource(R.mipmap.user_instantcar_detail_icon_novip)
            findViewById<View>(R.id.more_service_vip_layout).visibility = View.GONE
            findViewById<View>(R.id.more_service_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.now_use_car_text).background = resources.getDrawable(R.mipmap.ract_red)
        }
    }


    /**
     * Step of the push sequence; sendMainMessage stores its argument here to pick which interval
     * applies.
     */
    var number=1
    /**
     * 按当前车型配置的第1、2、3个间隔延时发送消息，未配置时默认延时35秒
     */
    fun sendMainMessage(num: Int) {
        number=num
        if(carVolumeDataInfoList!!.size <= currentCarNameNumberTab){return }
        val carInt_1 = carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo
        val carInt_2 = carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo
        val carInt_3 = carVolumeDataInfoList?.get(currentCarNameNumberTab)?.carDataInfo
        if (carInt_1?.firstInterval != 0&&carInt_2?.secondInterval != 0&&carInt_3?.thridInterval != 0
                ) {
            when (number) {
                1->{
                    sendMainMessage(number,(carInt_1!!.firstInterval.toLong() * 1000))
                }
                2-> {
                    sendMainMessage(number,(carInt_2!!.secondInterval.toLong() * 1000))
                }
                3->{
                    sendMainMessage(number,(carInt_3!!.thridInterval.toLong() * 1000) )
                }
                else -> {
                    handler.sendEmptyMessageDelayed(PUSH, (1000 * 35).toLong()) }
            }
        } else {
            handler.sendEmptyMessageDelayed(PUSH, (1000 *35).toLong())
        }
    }

    /**
     * Posts PUSH after terval milliseconds.
     */
    fun sendMainMessage(number: Int, terval: Long) {
        handler.sendEmptyMessageDelayed(PUSH, terval)
    }


    /** 地图展示 */

    /**
     *  地图初始设置
     */
    fun setMap() {
        mAMap?.uiSettings?.isZoomControlsEnabled = true
        mAMap!!.setMyLocationStyle(MyLocationStyle())
        mAMap!!.setMyLocationEnabled(true)
        mAMap.uiSettings.isZoomControlsEnabled = false
        mAMap?.setLocationSource(this)// 设置定位监听
        mAMap?.setOnMapClickListener(this)//地图点击事件
        setNviAddress()//根据地址来设置相应的起点和终点
    }

    /**
     * Shows the bitmap inside the pop_mark layout as a marker centred on latLng, so the image's
     * middle sits on the point.
     */
    private fun addMarker(latLng: LatLng, bitmap: Bitmap) {
        val view = layoutInflater.inflate(R.layout.pop_mark, null)
        val popupImage = view.findViewById<ImageView>(R.id.img)
        popupImage.setImageBitmap(bitmap)
        val mapView = findViewById<MapView>(R.id.mapViewMain)
        if (mapView != null) {
            val aMap = mapView.map
            aMap?.addMarker(
                    MarkerOptions().position(latLng).icon(
                            BitmapDescriptorFactory.fromView(view))
                            .anchor(0.5f, 0.5f))
        }
    }

    override fun deactivate() {
        TODO("not implemented")
    }

    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        TODO("not implemented")
    }

    override fun onInitNaviFailure() {

    }

    override fun onInitNaviSuccess() {

    }

    override fun onStartNavi(i: Int) {

    }

    override fun onTrafficStatusUpdate() {

    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation) {

    }

    override fun onGetNavigationText(i: Int, s: String) {

    }

    override fun onEndEmulatorNavi() {

    }

    override fun onArriveDestination() {

    }

    /**
     * Shows the error code that AMapNavi reports when route calculation fails.
     */
    override fun onCalculateRouteFailure(i: Int) {
        showToast("导航错误" + i)
    }

    override fun onReCalculateRouteForYaw() {

    }

    override fun onReCalculateRouteForTrafficJam() {

    }

    override fun onArrivedWayPoint(i: Int) {

    }

    override fun onGpsOpenStatus(b: Boolean) {

    }

    override fun onNaviInfoUpdate(naviInfo: NaviInfo) {

    }

    override fun updateCameraInfo(aMapNaviCameraInfos: Array<AMapNaviCameraInfo>) {

    }

    override fun updateAimlessModeStatistics(aimLessModeStat: AimLessModeStat) {

    }

    override fun updateAimlessModeCongestionInfo(aimLessModeCongestionInfo: AimLessModeCongestionInfo) {

    }

    override fun onNaviInfoUpdated(aMapNaviInfo: AMapNaviInfo) {

    }

    override fun onServiceAreaUpdate(aMapServiceAreaInfos: Array<AMapServiceAreaInfo>) {

    }

    override fun showCross(aMapNaviCross: AMapNaviCross) {

    }

    override fun hideCross() {

    }

    override fun showLaneInfo(aMapLaneInfos: Array<AMapLaneInfo>, bytes: ByteArray, bytes1: ByteArray) {

    }

    override fun hideLaneInfo() {

    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfos: Array<AMapNaviTrafficFacilityInfo>) {

    }

    override fun OnUpdateTrafficFacility(aMapNaviTrafficFacilityInfo: AMapNaviTrafficFacilityInfo) {

    }

    override fun OnUpdateTrafficFacility(trafficFacilityInfo: TrafficFacilityInfo) {

    }

    override fun notifyParallelRoad(i: Int) {

    }

    override fun onPlayRing(i: Int) {

    }

    /**
     * Grows one LatLngBounds builder over every given point to get the smallest box that holds
     * them all.
     */
    private fun getBounds(bounds: ArrayList<LatLng>): LatLngBounds {
        val b = LatLngBounds.builder()
        for (latLng in bounds) {
            b.include(latLng)
        }
        return b.build()
    }

    /**
     * Keeps only the first route id: old overlays are cleared, that path is drawn and zoomed to,
     * the map switches to navigation style, and AMapNavi is told to use that route.
     */
    override fun onCalculateRouteSuccess(ints: IntArray) {
        cleanRouteOverlay()
        val path = mAMapNavi.naviPaths[ints[0]]
        if (path != null) {
            drawRoutes(ints[0], path)
        }
        if (routeOverlays.size() != 0) {
            routeOverlays.get(ints[0]).zoomToSpan()
        }
        mAMap.mapType = AMap.MAP_TYPE_NAVI
        mAMapNavi.selectRouteId(ints[0])
    }

    /**
     * 清空路线图层
     */
    private fun cleanRouteOverlay() {
        val size = routeOverlays.size()
        for (i in 0 until size) {
            val key = routeOverlays.keyAt(i)
            val lay = routeOverlays.get(key)
            lay.removeFromMap()
            lay.destroy()
        }
        routeOverlays.clear()
    }

    /**
     * 绘制路线图
     */
    private fun drawRoutes(routeId: Int, path: AMapNaviPath) {
        mAMap.moveCamera(CameraUpdateFactory.changeTilt(0f))
        val routeOverlay = RouteOverLay(mAMap, path, this)
        routeOverlay.setWidth(60f)
        routeOverlay.setTrafficLine(true)
        routeOverlay.addToMap()
        routeOverlays.put(routeId, routeOverlay)
    }

    /**
     * 设置本地的开始地址和结束地址数据
     */
    private fun setNviAddress() {
        val mEntity=ArrayList<NaviLatLng>()
        mEntity.add(NaviLatLng(adds[0].lat,adds[0].lng))
        mEntity.add(NaviLatLng(adds[1].lat,adds[1].lng))
        setNaviAddress(mEntity)
    }

    /**
     * Needs at least two points: the first becomes the start and the second the end.
     */
    fun setNaviAddress(entity: List<NaviLatLng>) {
        startLatlng = entity[0]
        endLatlng = entity[1]
        setStartEndLocal()
    }
    fun setStartEndLocal() {
        // Each list is emptied first so that a request has exactly one start and one end, even
        // after an earlier route.
        startList.removeAll(startList)
        endList.removeAll(endList)
        startList.add(startLatlng)
        endList.add(endLatlng)
        calculateDriveRoute()
    }
    /**
     * Converts the strategy flags, with the fifth argument false, and asks for a drive route. The
     * result arrives in onCalculateRouteSuccess or onCalculateRouteFailure.
     */
    fun calculateDriveRoute() {
        try {
            strategyFlag = mAMapNavi.strategyConvert(mStrategyBean.isCongestion, mStrategyBean.isCost, mStrategyBean.isAvoidhightspeed, mStrategyBean.isHightspeed, false)
        } catch (e: Exception) {
        }

        mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategyFlag)
    }

    override fun onDestroy() {
        // The shared navigator is obtained with getInstance, so the listener is removed to stop
        // callbacks into this activity once it is destroyed.
        mAMapNavi.removeAMapNaviListener(this)
        super.onDestroy()
        findViewById<MapView>(R.id.mapViewMain).onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The MapView is driven through the activity's lifecycle steps by forwarding each one, as
        // the map view API requires.
        findViewById<MapView>(R.id.mapViewMain)?.onResume()

    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapViewMain)?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.mapViewMain)?.onSaveInstanceState(outState)
    }

    override fun onRestart() {
        super.onRestart()
        findViewById<MapView>(R.id.mapViewMain)?.onResume()
    }


    /**
     * Code 1001 clears the stored token, switches to the logged-out state and opens login.
     * C.MORESERVICEENTITY copies the chosen workers, services and remark, rebuilds the service
     * label and requests a new price.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        when (event!!.code) {
            1001 -> {
                setObject("token","")
                LoginContext.setState(LogoutState())
                ActJump.toLoginActivity(this)
            }
            C.MORESERVICEENTITY -> {
                moreServiceEntity = event.`object` as MoreServiceEntity
                peopleNumber = moreServiceEntity!!.canServicesPeopleCount
                serviceList = moreServiceEntity!!.packages
                servicemark = moreServiceEntity!!.serviceMark

                var ss: String? = null
                // With 0 workers, an empty list and no remark the default prompt comes back.
                // Otherwise the label is "workers个人工 | services | remark >". For example, 2
                // workers, services A and B and remark "abcdefg" give "2个人工 | A... | abcde... >".
                // No services show "特殊需求" and no remark shows "本程备注".
                if (peopleNumber == 0&&serviceList!=null&&serviceList!!.size==0&&(servicemark==null||servicemark!!.isEmpty())) {
                    findViewById<TextView>(R.id.choice_more_service).text="人工服务/特殊需要/本程备注 >"
                    findViewById<TextView>(R.id.choice_more_service).setTextColor(resources.getColor(R.color.instantcar_service_mark_yellow))
                } else {
                    val setViceListNumberSize = when (serviceList?.size) {
                        0 -> {
                            ss = "特殊需求"
                            ss
                        }
                        1 -> {
                            ss = serviceList?.get(0)?.name
                            ss
                        }
                        else -> {
                            ss = serviceList?.get(0)?.name + "..."
                            ss
                        }
                    }
                    val servicemarkSize = when (servicemark) {
                        "",null -> {
                            ss = "本程备注"
                            ss
                        }
                        else -> {
                            // Remarks longer than five characters are cut to five plus "..." to
                            // keep the label short.
                            if (servicemark!!.length > 5) servicemark!!.substring(0, 5) + "..." else servicemark
                        }
                    }

                    findViewById<TextView>(R.id.choice_more_service).text= "$peopleNumber" + "个人工" + " | " + "$setViceListNumberSize" + " | " + "$servicemarkSize >"
                    findViewById<TextView>(R.id.choice_more_service).setTextColor(resources.getColor(R.color.text_vip_black2))
                }
                // Runs in both branches, so each service change also refreshes the estimate.
                getEstimatedPrice()
            }
        }
    }


}
