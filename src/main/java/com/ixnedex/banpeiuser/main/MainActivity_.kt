/*
 * Runs the main map screen: an AMap view with a pin fixed at the screen centre, a live location
 * marker with accuracy circles, a car-type tab strip, a slide-up order panel and a side drawer.
 * The activity is the view of a presenter pair. Clicks and tab choices call into MainP_, and the
 * presenter answers through the IMainV_ overrides, which fill in texts and place the start and end
 * markers. Each camera stop reverse-geocodes the centre target and bounces the centre pin.
 * Location fixes arrive in onLocationChanged and go to the map's LocationSource listener once
 * activate has supplied it. The map view's lifecycle is forwarded from onCreate, onResume, onPause
 * and onDestroy.
 */
package com.ixnedex.banpeiuser.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.widget.DrawerLayout.DrawerListener
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.SimpleAdapter
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.belsara.Carry
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.location.LocationManager
import com.ixnedex.banpeiuser.main.ExpAdapter.BasePActivity_
import com.ixnedex.banpeiuser.main.utils.OnTabSelectedListeners
import com.ixnedex.banpeiuser.main.utils.SensorEventHelper
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.RuleEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.ui.activity.CustomerActivity
import com.ixnedex.banpeiuser.ui.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener
import com.ixnedex.banpeiuser.ui.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.ixnedex.banpeiuser.ui.widget.BannerLayout
import com.ixnedex.banpeiuser.ui.widget.MaskView
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.ButtonUtils
import com.ixnedex.banpeiuser.utils.Xyswitch.XyzSwitch.XyzSwitchChange
import com.sky.adapter.RecyclerAdapter
import com.sky.utils.BitmapUtils
import com.sky.utils.NetworkUtils
import com.sky.utils.SPUtils
import com.sky.utils.ScreenUtils
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import com.sky.widget.BaseTitle
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.HashMap
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main_.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainActivity_ :BasePActivity_<MainP_>(),IMainV_,View.OnClickListener,
        AMapLocationListener,LocationSource,AMap.OnMapClickListener,EasyPermissions.PermissionCallbacks {


    /**
     * Lateinit, so any read before initialize assigns it throws
     * UninitializedPropertyAccessException; onStart, setTabs, the tab arrows and setGuide1 all
     * read it.
     */
    private lateinit var tabs: TabLayout
    private lateinit var tvRight: TextView

    //listener
    private var listenerTab: OnTabSelectedListeners? = null
    /**
     * Holds the first POI of the latest reverse-geocode result that had an address, or null when
     * that result listed no POIs.
     */
    private var poiItem: PoiItem? = null

    /**
     * Set only by a successful fix, so it stays null until one arrives; the my_location click
     * checks for that before moving the camera.
     */
    var mLatLng: LatLng? = null
    private var aMap: AMap? =null
    /**
     * circleTask grows radii with this linear interpolator, which returns its input unchanged, so
     * the growth is proportional to elapsed time.
     */
    private val interpolator1 = LinearInterpolator()
    /**
     * Uptime base that circleTask measures elapsed time from; run resets it once a cycle passes
     * twice the duration, and every task shares it.
     */
    private var start: Long = 0


    /**
     * True until the first successful fix, so the zoom and camera move in onLocationChanged happen
     * once; later fixes only move the location marker and circles.
     */
    var isFirstLoc=true
    /**
     * The map hands this in through activate and clears it through deactivate; fixes reach the
     * map's own location layer only while it is non-null.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * Null until the time switch is first toggled, then mirrors the switch position.
     */
    var isShowTime:Boolean?= null
    /**
     * Index of the selected tab: the arrow buttons step from it, onStart reselects it and the tab
     * listener uses it to index the rule entities.
     */
    private var position=0

    /**
     * Centre pin created on map load and fixed to screen pixels; startJumpAnimation needs it, and
     * setEndlatLng removes it and sets it to null, which stops further bounces.
     */
    var marker: Marker?=null

    private var buffer: StringBuilder? = null

    internal var id: String?= null
    private var artifical = ""


    companion object {
        private const val USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO = 10002
        private const val LOCAL_PERMISSION = 20
        private const val READ_PHONE_STATE = 21
    }

    /**
     * Device-position marker, created on the first successful fix by addLocationMarker and only
     * moved after that.
     */
    var locMarker: Marker? = null
    /**
     * With mMarkerEnd, marks the chosen route ends; the swap button only acts when both exist.
     */
    var mMarkerStart:Marker? = null
    var mMarkerEnd: Marker? = null
    /**
     * Created in location(); onPause unregisters it and sets it to null, and every later call goes
     * through ?. so it is skipped while null.
     */
    var mSensorHelper: SensorEventHelper? = null
    /**
     * ac and c are two accuracy circles with the same centre and radius: ac has a 5 px stroke and
     * a stronger fill, c no stroke and a paler fill. Both are created in the same branch as
     * locMarker.
     */
    private var ac: Circle? = null
    private var c: Circle? = null
    /**
     * Set by setchangeLocalMarker or setStartLatLng; setEndlatLng reads it whenever a start marker
     * exists.
     */
    lateinit var startLatlng:LatLng
    lateinit var endLatlng:LatLng
    lateinit var firstLatLng:LatLng
    /**
     * Last camera target, recorded on every camera stop; setEndlatLng falls back to it when there
     * is no start marker, so at least one camera stop must come first.
     */
    lateinit var mChangeLatLng:LatLng
    /**
     * The guide runs on a gained focus only while this is true; it is cleared before setGuide
     * runs, so the guide shows at most once per true value.
     */
    var once=false

    /**
     * Time of the back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast and never exits.
     */
    private var lastBack = 0L
    /**
     * Counts failed fixes up to 15; onLocationChanged picks its warning toasts from this value.
     */
    var mLocationNumber = 0

    /**
     * Any tap on the map hides the car image panel, as camera moves also do.
     */
    override fun onMapClick(latLng: LatLng?) {
        rlImage.visibility=GONE
    }

    /**
     * A denial asks again right away unless some permission is permanently denied. Once some
     * permission is permanently denied, the user is pointed to app settings.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            easyRequestPermission()
        }
        // The settings dialog is shown only for this request code, and only once some permission
        // is permanently denied; it uses its own request code 10001.
        when (requestCode) {
            USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO -> {
                perms.indices
                        .filter { perms[it] == Manifest.permission.CAMERA }
                        .forEach { }
                perms
                        .filter { it == Manifest.permission.RECORD_AUDIO }
                        .forEach { }

                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    AppSettingsDialog.Builder(this)
                            .setTitle("权限已经被您拒绝")
                            .setRationale("如果不打开权限则无法使用该功能,点击确定去打开权限")
                            .setRequestCode(10001)
                            .build()
                            .show()
                }
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO -> {
                perms.indices
                        .filter {
                            perms[it] == Manifest.permission.CAMERA
                                    || perms[it] == Manifest.permission.ACCESS_FINE_LOCATION
                                    || perms[it] == Manifest.permission.ACCESS_COARSE_LOCATION
                                    || perms[it] == Manifest.permission.CALL_PHONE
                                    || perms[it] == Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }
                        .forEach { }

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    /**
     * Asks for camera, both location levels, phone calls and storage in one request, and does
     * nothing if all five are held. The annotation makes EasyPermissions call this again after a
     * full grant, and hasPermissions then skips the request.
     */
    @AfterPermissionGranted(value = USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO)
    private fun easyRequestPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, "由于手机有定位和拍照的功能，所以要获取您的权限。", USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO, *perms)
        }

    }

    /**
     * Creates the presenter bound to this view; its calls come back through the IMainV_ overrides.
     */
    override fun creatPresenter()= MainP_(this)

    override fun initialize() {
        // Runtime permissions exist only from API 23; below that they are granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            easyRequestPermission()
        }

        ImmersionBarUtils(R.color.my_fragmen,R.id.toolbar,R.color.my_fragmen)
        listenerTab = OnTabSelectedListeners()
        baseTitle.toolbar.background = resources.getDrawable(R.color.main_color)
        baseTitle.setLeftButton(R.mipmap.nav_drawer)
        baseTitle.setCenterTitle("搬配")
        baseTitle.setLeftImgOnClick(object :BaseTitle.OnClickListener{
            override fun OnClick(button: View?) {
               // The drawer opens only for a logged-in user; anyone else is sent to login.
               if( presenter.getUsertOnline()){
                   drawerLayout.openDrawer(Gravity.START)
               }else{
                   ActJump.toLoginActivity(this@MainActivity_)
               }
            }

        })
        drawerLayout.addDrawerListener(object :DrawerListener{
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Closing the drawer also collapses the sliding panel, so the map is uncovered again.
            override fun onDrawerClosed(drawerView: View) {
                sliding_layout.setPanelState(PanelState.COLLAPSED)

            }

            override fun onDrawerOpened(drawerView: View) {
            }

        })


        //初始化 titleBar
        tvRight = getView<TextView>(R.id.tvRight)
        baseTitle.setRightDrawableImgId(R.mipmap.ic_active)
        // Goes through the setRightDrawableImgId override, which forwards the same id to baseTitle
        // once more.
        setRightDrawableImgId(R.mipmap.ic_active)

        tabs = getView(R.id.tabs) as TabLayout
        tabs.setBackgroundResource(R.color.xn_white)

        // registerView makes this activity the click listener of every view listed here. onClick's
        // branches are reached only for views in this list.
        registerOnClick(tvRight,imgLeft,imgRight, imgClose, tvOrderNow, layoutTime, tvStartAddress, tvEndAddress, tv_mark_lin, tvAccount, tvAInvoicingService,
                tvmainSure,fl_XiaoNeng,imgChange,imgUser,imgCompany,tvmainName,tvOrder,tvFeedback,tvSetting,tvCustomer,
                rlAdList,linWorker,imgQue,rel_ImgCar,rlImage, my_location,lin_goods,tvCompany)
        // Switch on means a scheduled order: the presenter opens the time picker and the confirm
        // button gets the scheduled label. Switch off hides tvTime and restores the
        // immediate-order label.
        xyxSwitch.setOnXyzSwitchChangeListener(object :XyzSwitchChange{
            override fun changed(onOff: Boolean) {
                if (onOff){
                    presenter.makeTime()
                    tvmainSure.text="预约下单"
                }else{
                    tvTime.visibility=GONE
                    tvmainSure.text="立即下单"

                }
                isShowTime=onOff
            }

        })

        //地图
        setMainAMqap()
        moveLocation()
        setGrocodeSearch()

        setSlidingListener()



    }

    private fun setSlidingListener(){
        //slide
        sliding_layout.addPanelSlideListener(object : PanelSlideListener {
            override fun onPanelSlide(panel: View?, slideOffset: Float) {
                // Flips the handle icon at half open: an offset of 0.6 shows the down icon, 0.3
                // the up icon.
                if (slideOffset >=0.5){
                    follow.setImageDrawable(resources.getDrawable(R.mipmap.ic_down))
                }else {
                    follow.setImageDrawable(resources.getDrawable(R.mipmap.ic_up))

                }
            }

            override fun onPanelStateChanged(panel: View?, previousState: PanelState?, newState: PanelState?) {

            }
        })
        // Builds one map per grid cell from the parallel icons and text arrays, using the indices
        // of icons; both arrays hold four entries.
        data_list=ArrayList()
        for ( i in icons.indices){
            val map=HashMap<String,Any>()
            map["image"]=icons[i]
            map["text"]=text[i]
            data_list.add(map)
        }
        // The keys "image" and "text" bind to the two view ids in adapter_item; the image id comes
        // from com.belsara.R.
        adapter = SimpleAdapter(this, data_list, R.layout.adapter_item, arrayOf("image", "text"),
                intArrayOf(com.belsara.R.id.image, R.id.text))
        gridView.setAdapter(adapter)
        gridView.onItemClickListener=object :AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions 0 to 3 follow the order of icons and text; only position 3 needs a
                // login first.
                when(position){
                    0->{
                        ActJump.toRecommend(this@MainActivity_)
                    }
                    1->{
                        presenter.toCoupon()
                    }
                    2->{
                        presenter.toMessage()
                    }
                    3->{
                        if (presenter.getUsertOnline()){
                            presenter.InvoicingService()
                        }else{
                            ActJump.toLoginActivity(this@MainActivity_)
                        }
                    }

                }
            }

        }

    }


    /**
     * Reads the switch itself rather than openOrClose; when it is on, tvTime is shown with a
     * prompt to set a time.
     */
    override fun setXYxSwitch(openOrClose: Boolean) {
        if (  xyxSwitch.isRight){
            tvTime.visibility=VISIBLE
            tvTime.text="请设置时间 "
        }

    }

    override fun getXyxSwitch()=xyxSwitch.isRight


    private fun setGrocodeSearch() {
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener{
            // A result without an address is ignored. With no POIs, poiItem becomes null.
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult, p1: Int) {
                // The loading indicator is dismissed first, so it closes even when the result
                // carries no address and the method returns early.
                disLoading()
                val address = regeocodeResult.regeocodeAddress ?: return
                val pois = address.pois
                poiItem =pois?.firstOrNull()
                if (tvEndAddress.text.isNotEmpty()){
                }
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, p1: Int) {
                disLoading()
                // Uses only the first match, so at least one is assumed; an empty list throws
                // IndexOutOfBoundsException.
                val geocodeAddress = geocodeResult.geocodeAddressList[0]
                val point = geocodeAddress.latLonPoint
                movePoint(point.latitude,point.longitude)
            }

        })
    }

    /**
     * Centres the camera on the point at zoom 19 without animation.
     */
    private fun movePoint(latitude:Double,longitude:Double){
        val latLng = LatLng(latitude, longitude)
        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 19f)
        aMap?.moveCamera(cameraUpdate)

    }


    private fun setMainAMqap(){

        aMap = mapViewMain.map
        aMap?.uiSettings?.isZoomControlsEnabled = true
        aMap!!.myLocationStyle = MyLocationStyle()
        aMap!!.isMyLocationEnabled = true
        // As LocationSource this activity receives activate and deactivate, which supply and clear
        // mListener.
        aMap?.setLocationSource(this) //设置定位监听
        aMap?.uiSettings?.isMyLocationButtonEnabled = true
        aMap?.setOnMapClickListener(this)
        aMap!!.setOnMyLocationChangeListener { }
        // While the camera moves, the car image panel is hidden. When it stops, the new centre is
        // reverse-geocoded, stored in mChangeLatLng and the centre pin bounces.
        aMap?.setOnCameraChangeListener(object :AMap.OnCameraChangeListener{
            override fun onCameraChangeFinish(p0: CameraPosition) {

                // Searches within 200 m of the centre target, with coordinates in the AMap system.
                val query = RegeocodeQuery(LatLonPoint(p0.target.latitude, p0.target.longitude), 200f, GeocodeSearch.AMAP)
                geocoderSearch?.getFromLocationAsyn(query)
                mChangeLatLng= LatLng(p0.target.latitude,p0.target.longitude)
                startJumpAnimation()
            }

            override fun onCameraChange(p0: CameraPosition?) {
                rlImage.visibility=GONE

            }

        })
        // Waits for map load because the centre pin is placed through the projection, which needs
        // a laid-out map.
        aMap?.setOnMapLoadedListener(object : AMap.OnMapLoadedListener{
            override fun onMapLoaded() {
                firstLatLng= aMap?.cameraPosition?.target as LatLng
                addMarkerInScreenCenter()

            }

        })
        // Location updates start only after the map and its LocationSource are wired, so the first
        // fix has a map to draw on.
        location()


    }

    /**
     * 在屏幕中心添加一个 marker
     */
    fun addMarkerInScreenCenter() {
        // Anchor 0.5,0.5 centres the icon on the point. The pin is then fixed to screen pixels, so
        // it stays at screen centre while the map pans beneath it.
        val latLng: LatLng = aMap?.cameraPosition?.target as LatLng
        val screenPosition: Point? = aMap?.projection?.toScreenLocation(latLng)
        marker = aMap?.addMarker(
                MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_add))
        )
        //设置 Marker 在屏幕上,不跟随地图移动
        marker?.setPositionByPixels(screenPosition!!.x, screenPosition!!.y)
        // A z-index of 1 draws the pin above markers that keep a lower z-index.
        marker?.zIndex = 1F
    }

    /**
     * The first fix creates the marker and both circles; later fixes only move them and resize the
     * circles. The radius is the fix accuracy in metres, so an accuracy of 30 gives both circles a
     * 30 m radius.
     */
    private fun addLocationMarker(aMapLocation: AMapLocation) {
        val latlng= LatLng(aMapLocation.latitude, aMapLocation.longitude)
        val radius = aMapLocation.accuracy
        if (locMarker == null) {
            locMarker = addMarker(latlng)
            // The marker's id is stored in Carry.mMarkerMyId, and the same marker is handed to
            // mSensorHelper.
            Carry.mMarkerMyId = locMarker!!.id
            mSensorHelper?.setCurrentMarker(locMarker)

            ac = aMap!!.addCircle(CircleOptions()
                    .center(latlng)
                    .fillColor(Color.argb(100, 255, 218, 185))
                    .radius(radius.toDouble())
                    .strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(5F))

            c = aMap!!.addCircle(CircleOptions()
                    .center(latlng)
                    .fillColor(Color.argb(70, 255, 218, 185))
                    .radius(radius.toDouble())
                    .strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(0F))
        } else {
            // The !! on ac and c hold because both circles are created in the same branch that
            // creates locMarker.
            locMarker!!.setPosition(latlng)
            ac!!.setCenter(latlng)
            ac!!.setRadius(radius.toDouble())
            c!!.setCenter(latlng)
            c!!.setRadius(radius.toDouble())
        }
    }

    private fun addMarker(latlng: LatLng): Marker {
        // Decodes the bitmap on every call; the centred anchor places the icon's middle on the
        // fix.
        val des = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.navi_map_gps_locked))
        return aMap!!.addMarker(MarkerOptions().position(latlng).icon(des).anchor(0.5f, 0.5f))
    }


    /**
     * Continuous updates with address data (setOnceLocation(false), setNeedAddress(true)); the
     * sensor helper is also created and registered here.
     */
    private fun location() {
        mlocationClient = AMapLocationClient(this)
        mlocationClient?.setLocationListener(this)
        mLocationOption = AMapLocationClientOption()
        mLocationOption?.setNeedAddress(true)
        mLocationOption?.setOnceLocation(false)
        mlocationClient?.setLocationOption(mLocationOption)
        mlocationClient?.startLocation()
        mSensorHelper = SensorEventHelper(this)
        mSensorHelper?.registerSensorListener()
    }

    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null){
            // An error code of 0 marks a successful fix in the AMap location SDK; anything else
            // goes to the failure counter.
            if (aMapLocation.errorCode == 0) {
                aMapLocation.locationType//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.latitude//获取纬度
                aMapLocation.longitude//获取经度
                aMapLocation.accuracy//获取精度信息
                aMapLocation.address//地址，如果option中设置isNeedAddress为false，则没有此结果
                aMapLocation.country//国家信息
                aMapLocation.province//省信息
                aMapLocation.city//城市信息
                aMapLocation.district//城区信息
                // Feeds the map's own location layer, but only after activate has supplied the
                // listener.
                mListener?.onLocationChanged(aMapLocation)
                mLatLng= LatLng(aMapLocation.latitude,aMapLocation.longitude)
                addLocationMarker(aMapLocation)
                if (isFirstLoc){
                    aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
                    aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(aMapLocation.latitude,aMapLocation.longitude)))
                    buffer?.append(aMapLocation.country+""+aMapLocation.province+""+aMapLocation.city+""+aMapLocation.province
                    +""+aMapLocation.district+""+aMapLocation.street)
                    isFirstLoc=false
                }
            } else {
                // Failures are counted from 0 to 14, with a toast on the 5th, 10th and 15th. For
                // example, the fifth failure finds the counter at 4, shows the first toast and
                // moves it to 5. After 15 failures the counter stops and no further toasts appear.
                if( mLocationNumber<15) {
                    when (mLocationNumber) {
                        4 -> {
                            ToastUtils.showShort(this, "定位失败")
                        }
                        9 -> ToastUtils.showShort(this, "定位失败,请打开定位权限")
                        14 -> ToastUtils.showShort(this, "定位失败，请打开定位权限")
                    }
                    mLocationNumber++
                }

            }
        }
    }

    override fun deactivate() {
        mListener=null
    }

    override fun activate(p0: LocationSource.OnLocationChangedListener?) {
        // The !! makes a null listener from the map throw here.
        mListener=p0!!
    }

    /**
     * 移到定位
     */
    private fun   moveLocation(){
        // Uses the location already held by LocationManager when there is one. Otherwise message
        // 9090 is posted to handler after one second.
        val aMapLocation = LocationManager.getInstance().getAMapLocation()
        if (aMapLocation == null){
            handler.sendEmptyMessageDelayed(9090,1000)
        }else {
            movePoint(aMapLocation.latitude,aMapLocation.longitude)
        }

    }

    fun startJumpAnimation() {
        if (marker == null) {
            return
        }

        // The pin's current geographic point is turned into screen pixels, raised, and turned back
        // into a LatLng to serve as the animation target.
        val latLng: LatLng = marker?.position!!
        val startPoint: Point? = aMap?.projection?.toScreenLocation(latLng)
        // Screen y grows downward, so subtracting 125 dp moves the target up; at density 3.0 that
        // is 375 px, since 375 + 0.5 truncates to 375.
        startPoint!!.y = startPoint!!.y - dip2px(this, 125f)
        val endLatLng: LatLng? = aMap?.projection?.fromScreenLocation(startPoint)
        // The interpolator below rises from 0 to 1 over the first half and falls back to 0 over
        // the second. Inputs 0.25 and 0.75 both give 0.5, so over 600 ms the pin jumps and lands
        // where it started.
        val translateAnimation = TranslateAnimation(endLatLng)

        //先向上跳起，再落回原处
        translateAnimation.setInterpolator(Interpolator { input ->
            if (input <= 0.5f) input * 2 else (1 - input) * 2
        })

        //整个移动所需要的时间
        translateAnimation.setDuration(600)
        //设置动画
        marker?.setAnimation(translateAnimation)
        //开始动画
        marker?.startAnimation()
    }

    /**
     * Multiplies dp by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // The AMap MapView needs its own onCreate with the saved state before the map is used.
        mapViewMain.onCreate(savedInstanceState)
    }

    override fun setRightDrawableImgId(mipmap: Int) {
        baseTitle.setRightDrawableImgId(mipmap)

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The window must have focus so that getLocationOnScreen in the guide steps returns
        // laid-out positions.
        if (hasFocus && once){
            once=false
            setGuide()
        }
    }
    /**
     * Overlays a full-screen mask that starts on step 1. The first tap shows step 2 and the second
     * tap step 3. The third tap stores guide=false under "isFirst" and hides the mask. step is
     * incremented after each branch.
     */
    override fun setGuide() {
        var step=1
        val mask=MaskView(this)
        addContentView(mask,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mask.setOnClickListener {
            when (step) {
                1 -> {
                    setGuide2(mask)
                }
                2 -> {
                    setGuide3(mask)

                }
                else -> {
                    SPUtils.getInstance("isFirst").setObject("guide",false)
                    mask.gone()

                }

            }
            step++
            mask.postInvalidate()
        }
        setGuide1(mask)
    }


    private fun setGuide1(mask:MaskView){
        // The highlight band runs from the top of the tabs to below rlImage. The arrow is centred
        // horizontally, so a 1080 px screen and a 200 px arrow give AX (1080-200)/2 = 440, and AY
        // sits just under the band after adding the status bar height.
        val location=IntArray(2)
        tabs.getLocationOnScreen(location)
        mask.setBottom1(location[1])
        mask.setBottom2(location[1]+tabs.height+rlImage.height)
        val ctx=this
        val handImg=BitmapUtils.getBitmapFromId(ctx, R.mipmap.ic_hand)
        mask.setHand(handImg)
        mask.setBX(handImg.getWidth()/2)
        mask.setBY(location[1])
        val arrowImg=BitmapUtils.getBitmapFromId(ctx,R.mipmap.ic_arrow1)
        mask.setArrow(arrowImg)

        val screenWidth=ScreenUtils.getWidthPX(ctx)
        mask.setAX((screenWidth-arrowImg.getWidth())/2)
        mask.setAY(ScreenUtils.getStatusHeight(ctx) + mask.getBottom2())


    }
    private fun setGuide2(mask:MaskView){
        val location=IntArray(2)
        guide_2.getLocationOnScreen(location)
        mask.setBottom1(location[1])
        mask.setBottom2(location[1]+guide_2.height)
        val ctx=this
        val handImg=BitmapUtils.getBitmapFromId(ctx, R.mipmap.ic_hand)
        mask.setHand(handImg)
        // Places the hand two thirds of the way across tvTime, using integer division: x 100 and
        // width 300 give 100 + 300/3*2 = 300, while width 100 gives only 100/3*2 = 66.
        mask.setBX((tvTime.x.toInt())+(tvTime.width/3*2))
        mask.setBY(location[1])
        val arrowImg=BitmapUtils.getBitmapFromId(ctx,R.mipmap.ic_arrow3)
        mask.setArrow(arrowImg)

        val screenWidth=ScreenUtils.getWidthPX(ctx)
        mask.setAX((screenWidth-arrowImg.getWidth())/2)
        mask.setAY(ScreenUtils.getStatusHeight(ctx) + mask.getBottom2())


    }
    /**
     * Same layout as step 2 around guide_3, but setBX is not called and the arrow sits 30 px
     * higher.
     */
    private fun setGuide3(mask:MaskView){
        val location=IntArray(2)
        guide_3.getLocationOnScreen(location)
        mask.setBottom1(location[1])
        mask.setBottom2(location[1]+guide_3.height)
        val ctx=this
        val handImg=BitmapUtils.getBitmapFromId(ctx, R.mipmap.ic_hand)
        mask.setHand(handImg)
        mask.setBY(location[1])
        val arrowImg=BitmapUtils.getBitmapFromId(ctx,R.mipmap.ic_arrow2)
        mask.setArrow(arrowImg)

        val screenWidth=ScreenUtils.getWidthPX(ctx)
        mask.setAX((screenWidth-arrowImg.getWidth())/2)
        mask.setAY(ScreenUtils.getStatusHeight(ctx) + mask.getBottom2()-30)

    }


    override fun onStart() {
        super.onStart()
        // Reselects the remembered tab when the activity returns to view.
        tabs.getTabAt(position)?.select()
        // The fare entry shows only when both addresses are filled, otherwise the invoicing entry
        // does. INVISIBLE keeps the hidden view's space, so the layout does not shift.
        if (tvEndAddress.text.toString().isNotEmpty() && tvStartAddress.text.toString().isNotEmpty()) {
            tvAInvoicingService.visibility = View.INVISIBLE
            tvAccount.visibility = View.VISIBLE
        }else{
            tvAInvoicingService.visibility = View.VISIBLE
            tvAccount.visibility = View.INVISIBLE
        }
    }


    override fun ChangAddressShow() {
        showLoading()

    }

    override fun ChangeAddressDis() {
        disLoading()
    }

    override fun setTabs(entities:List<RuleEntity>) {
        // Rebuilds the tabs from scratch, one per entity in list order, so a tab's position equals
        // its entity index.
        tabs.removeAllTabs()
        tabs.visible()
        for (entity in entities){
            tabs.addTab(tabs.newTab().setText(entity.carTypeName))
        }
        ChangeAddressDis()
        if (tabs.tabCount>0){
            // Old listeners are cleared before the new one is added, so repeated setTabs calls do
            // not stack handlers holding stale entity lists.
            tabs.clearOnTabSelectedListeners()
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    rlImage.visibility=VISIBLE
                    position=tab.position
                    //选择服务
                    presenter.selectTab(tab.position)
                    imgLeft.visible()
                    imgRight.visible()
                    val entity1=entities[position]
                    //长大件
                    if (entity1.carTypeId==3) {
                        if ( lin_goods.visibility!=VISIBLE) {
                            lin_goods.visibility= VISIBLE
                        }
                    }else{
                        lin_goods.visibility= GONE
                    }
                    when(position){
                        0-> imgLeft.visible()
                        entities.size-1->imgRight.visible()
                        else->{
                            imgLeft.visible()
                            imgRight.visible()
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(p0: TabLayout.Tab) {

                }

            })
        }

    }

    override fun selectTab(position: Int) {
        // Selecting the tab fires the tab listener, which updates position and tells the
        // presenter; the drawer is closed afterwards.
        tabs.getTabAt(position)?.select()
        tabs.performClick()
        closeDrawers()
    }

    override fun closeDrawers() {
        drawerLayout.closeDrawers()
    }


    override fun setImageCar(imgUrl: String, weight: String, carLWH: String, artifical: String) {
        // Picasso rejects an empty path, so an empty url becomes "http", a load that fails and
        // shows the error drawable.
        val url = if (imgUrl.isEmpty()) "http" else imgUrl
        Picasso.with(this)
                .load(url)
                .placeholder(R.mipmap.ic_user_default)
                .error(R.mipmap.ic_user_default)
                .into(imgCar)

        this.artifical = artifical


    }



    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }


   override fun onClick(v: View) {

        when (v.id) {
            //1.左上角点击事件
            R.id.imgLeft -> {
                // getTabAt returns null outside 0 to count-1, so stepping past the first or last
                // tab does nothing.
                tabs.getTabAt(position-1)?.select()
            }
            ///2.右上角点击事件
            R.id.imgRight -> {
                tabs.getTabAt(position+1)?.select()
            }
            //3.关闭广告
            R.id.imgClose -> setAdLayoutVisible(false)
            //4.用户资料
            R.id.imgCompany, R.id.imgUser, R.id.tvmainName->{
                presenter.toUserData()

            }
            //官方消息
            R.id.tvRight -> {
                presenter.toOfficialMessage()
            }
            //5.我的订单
            R.id.tvOrder ->  {
                presenter.toMyOrder()
            }
            //进行中的订单
            R.id.tvOrderNow -> {
                presenter.toWorkingOrder()
            }
            //5.意见反馈
            R.id.tvFeedback -> {

                presenter.toFeedback()
            }
            //6.系统设置
            R.id.tvSetting -> {
                presenter.toSetting()

            }
            R.id.tvCustomer->{
                ActJump.toMakeCustomer(this,CustomerActivity::class.java)
            }
            R.id.tvCompany->{
                presenter.setCompany()
            }
            //6.起点点击事件
            R.id.tvStartAddress -> {
                presenter.getStartAddress()
            }
            //7.终点点击事件
            R.id.tvEndAddress -> {
                if (presenter.getUsertOnline()){
                   presenter.getEndAddress()
                }else{
                    ActJump.toLoginActivity(this)
                }
            }
            //11.备注
            R.id.tv_mark_lin -> {
                if (presenter.getUsertOnline()){
                    presenter.toRemark()
                }else{
                    ActJump.toLoginActivity(this)
                }

            }
            //10.发票服务
            R.id.tvAInvoicingService -> {
                if (presenter.getUsertOnline()){
                    presenter.InvoicingService()
                }else{
                    ActJump.toLoginActivity(this)
                }
            }
            R.id.tvAccount -> {
                if (presenter.getUsertOnline()){
                    presenter.estimateDetail()
                }else{
                    ActJump.toLoginActivity(this)
                }

            }
            //13.确定
            R.id.tvmainSure -> {
                // Double taps on confirm are filtered. In scheduled mode the driver check runs
                // only when tvTime has text and sends that text; immediate mode sends a fixed
                // "now" string.
                if (!ButtonUtils.isFastDoubleClick(this, R.id.tvmainSure)) {
                    showLoading()
                    if(xyxSwitch.isRight){
                        if (tvTime.text.isNotEmpty()){
                            val text=TextUtil.getText(tvTime)
                            presenter.checkDriver(text)
                        }


                    }else{
                        presenter.checkDriver("现在")
                    }

                }
            }
            //14.更换起终点
            R.id.imgChange->{
                val strStart = tvStartAddress.text.toString()
                val strEnd = tvEndAddress.text.toString()
                // The swap needs both address texts and both route markers. The markers are
                // destroyed before the presenter swaps the ends.
                if( strStart.isEmpty() || strEnd.isEmpty()){
                    ToastUtils.showShort(this,"您的地址不能为空！")
                }else {
                    //如果是点击后 地图坐标改变判断
                    if (mMarkerStart != null && mMarkerEnd != null){
                        mMarkerStart?.destroy()
                        mMarkerEnd?.destroy()
                        presenter.changeLocal()
                    }else{
                        ToastUtils.showShort(this, "默认是您的坐标点，请从新选择起始点！")
                    }

                }
            }
            // 客服头像点击
            R.id.fl_XiaoNeng->{
                if (presenter.getUsertOnline()){
                    // Two-tap pattern: the first tap shows the label and posts message 2090, which
                    // clears it after 5 s. A tap while the label is still shown opens customer
                    // service and clears it at once.
                    val text=tvBDShangQiao.text
                    if (text.isEmpty()){
                        tvBDShangQiao.text="客服"
                        handler.sendEmptyMessageDelayed(2090,5000)
                    }else{
                        presenter.setXiaoneng()
                        tvBDShangQiao.text=""
                    }
                }else{
                    ActJump.toLoginActivity(this)
                }

            }
            //问题
            R.id.imgQue->{
                presenter.question()
            }
            //时间选择
            R.id.layoutTime->{
                presenter.makeTime()
            }

            //搬运工
            R.id.linWorker->{
               if (presenter.getUsertOnline()){
                   if (NetworkUtils.isConnected(this)) {
                       // isNetSetWorkMan starts true, so worker data is loaded here only after an
                       // offline tap has set it to false. The next online tap reloads it once and
                       // sets the flag again.
                       if (!isNetSetWorkMan){
                           presenter.setWorkManData()

                       }
                       isNetSetWorkMan=true
                       presenter.makeWorker()
                   }else{
                       ToastUtils.showShort(this,"请检查你的网络是否可用!" )
                       isNetSetWorkMan=false
                   }

               }else{
                   ActJump.toLoginActivity(this)
               }
            }
            //中心点定位
            R.id.my_location->{
                if (mLatLng != null) {
                    // Animates back to the last real fix, not the centre pin's position.
                    aMap!!.animateCamera(CameraUpdateFactory.newLatLng(mLatLng))
                }else {
                    ToastUtils.showShort(this,"您没有获取到定位！")
                }


            }
            //选择大件的两个按钮
            R.id.lin_goods->{
                if (presenter.getUsertOnline()){
                    presenter.bigGoos()
                }else{
                    ActJump.toLoginActivity(this)
                }
            }
            
            else->{

            }
        }
    }

    override fun setMarker(content: String?) {
        // Only an empty string gets the placeholder style; a null content falls into the filled-in
        // style.
        if (content != null && content.isEmpty()){
            tvRemarkDet?.text="写备注"
            tvRemarkDet?.setTextColor(resources.getColor(R.color.text_color))
            tvRemarkDet?.paint?.textAlign
            tvRemarkDet?.typeface=Typeface.defaultFromStyle(Typeface.NORMAL)
            tvRemarkDet?.gravity=Gravity.CENTER

        }else{
            tvRemarkDet?.text="已备注"
            tvRemarkDet?.setTextColor(resources.getColor(R.color.xn_black))
            tvRemarkDet?.paint?.isFakeBoldText
            tvRemarkDet?.typeface=Typeface.defaultFromStyle(Typeface.BOLD)
            tvRemarkDet?.gravity=Gravity.CENTER

        }
    }

    override fun setllWorkerDet(bigGoods: Int) {
        // The total is refreshed before the label changes; bigGoods 1 means large items were
        // chosen.
        presenter.getTotalMoney()
        if (bigGoods==1){
            llWorkerDet?.text="有大件"
            llWorkerDet?.setTextColor(resources.getColor(R.color.xn_black))
            llWorkerDet?.paint?.isFakeBoldText
            llWorkerDet?.typeface=Typeface.defaultFromStyle(Typeface.BOLD)
            llWorkerDet?.gravity=Gravity.CENTER
        }else{
            llWorkerDet?.text="选大件"
            llWorkerDet?.setTextColor(resources.getColor(R.color.text_color))
            llWorkerDet?.paint?.textAlign
            llWorkerDet?.typeface=Typeface.defaultFromStyle(Typeface.NORMAL)
            llWorkerDet?.gravity=Gravity.CENTER
        }

    }

    override fun setTotalMoney(totalPrice: String) {
        tvTotalPrices.text =totalPrice
        // Without "(" the plain text stays. With it, the last six characters are set smaller and
        // grey: for a 12-character string, indices 6 to 11.
        if (totalPrice.indexOf("(") == -1) {
            return
        }
        val string = SpannableString(totalPrice)
        //末尾6个字符用小号灰色字
        val length = totalPrice.length
        string.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_micro).toInt()), length - 6, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val color = ForegroundColorSpan(resources.getColor(R.color.color_99))
        string.setSpan(color, length - 6, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvTotalPrices.text=string

    }

    override fun setWorker(workerDet: String, num: Int) {
        // The total is refreshed first; a count of 0 restores the placeholder label.
        presenter.getTotalMoney()
        if (num != 0) {
            tvCount?.text="搬运工 "+num+"人"
            tvCount?.setTextColor(resources.getColor(R.color.xn_black))
            tvCount?.paint?.isFakeBoldText
            tvCount?.typeface=Typeface.defaultFromStyle(Typeface.BOLD)
            tvCount?.gravity=Gravity.CENTER

        } else {
            tvCount?.text="选人工"
            tvCount?.setTextColor(resources.getColor(R.color.text_color))
            tvCount?.paint?.isAntiAlias
            tvCount?.typeface=Typeface.defaultFromStyle(Typeface.NORMAL)
            tvCount?.gravity=Gravity.CENTER
        }

    }



    override fun setUserView(imgUrl: String, map: Int, userName: String?) {
        // map is a drawable resource id, and 0 clears the company badge; a null userName shows as
        // empty text.
        if (map != 0) {
            imgCompany.setImageResource(map)
        }else {
            imgCompany.setImageDrawable(null)
        }

        Picasso.with(this)
                .load(imgUrl)
                .placeholder(R.mipmap.ic_user_image)
                .error(R.mipmap.ic_user_image)
                .into(imgUser)
        tvmainName.text = userName ?: ""
    }


    override fun setStartAdd(startAdd: String) {
        tvStartAddress?.text = startAdd
    }

    override fun setEndAdd(endAdd: String) {
        tvEndAddress?.text = endAdd

    }

    override fun setAdList(adItemImgList: List<String>) {
        bannerLayout.setViewUrls(adItemImgList)
        // The page indicator appears only when there is more than one image.
        bannerLayout.setIndicatorVisible(adItemImgList.size>1)
        bannerLayout.setOnBannerItemClickListener(object : BannerLayout.OnBannerItemClickListener{
            override fun onItemClick(position: Int) {
                presenter.clickAdItem(position)
            }
        })
    }


    override fun setAdLayoutVisible(flag: Boolean) {
        if (flag) {
            rlAdList.visible()
            return
        }

        // The offsets come from the pivots, which default to each view's centre, so the ad box
        // shrinks toward tvRight while tvRight pulses from 1 to 2 and back. With an 800 px wide ad
        // box and a 100 px tvRight, x is 400 - 50 = 350.
        val x = rlAdList.pivotX - tvRight.pivotX
        val y = tvRight.pivotY - rlAdList.pivotY
        val set = AnimatorSet()
        set.interpolator = BounceInterpolator()
        set.playTogether(
                ObjectAnimator.ofFloat(rlAdList, "translationX", 0f, x),
                ObjectAnimator.ofFloat(rlAdList, "translationY", 0f, y),
                ObjectAnimator.ofFloat(rlAdList, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(rlAdList, "scaleY", 1f, 0f),
                ObjectAnimator.ofFloat(rlAdList, "alpha", 1f, 0.2f),
                ObjectAnimator.ofFloat(tvRight, "scaleX", 1f, 2f, 1f),
                ObjectAnimator.ofFloat(tvRight, "scaleY", 1f, 2f, 1f)
        )
        set.duration = 1000
        set.start()
        // The listener is attached after start but before the 1000 ms run ends, so onAnimationEnd
        // still fires and finally hides the box.
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                rlAdList.gone()
            }
        })
    }



    override fun showOrderNow(isShow: Int) {
        // isShow must be a View visibility constant, since it is assigned directly.
        tvOrderNow.visibility=isShow
        if (mMarkerStart!=null){
            mMarkerStart?.destroy()
        }
        if (mMarkerEnd!= null){
            mMarkerEnd?.destroy()
        }
    }

    override fun setTimeTv(isVisiable: Boolean) {
        if (isVisiable){
            tvTime.visibility=VISIBLE
        }else{
            tvTime.visibility=View.INVISIBLE
        }
    }

    override fun setCarryTime(time: String) {
        // Appends a literal "0" to the given time text, so "14:2" would show as "14:20".
        tvTime.text="$time"+"0"
    }

    override fun setTime(time: String) {
    }

    override fun setTimeCancle(noTimer: String) {
        // A trailing space is added and the typeface set to sans serif.
        tvTime.text=noTimer+" "
        tvTime.typeface=Typeface.SANS_SERIF
    }


    override fun setRecycle(adapter: RecyclerAdapter<ServiceEntity>) {
    }

    override fun showRecycle(show: Boolean) {
    }


    override fun setJiaBitmap(mipmap: Int) {
    }

    override fun setJianBitmap(mipmap: Int) {
    }

    override fun setChecked(ischeck: Boolean) {
    }

    override fun setMessShow(mes: Boolean) {
    }

    override fun performChecked() {
    }





    override fun onBackPressed() {
        // Every back press collapses the panel first. Then an open drawer is closed, or a visible
        // ad box is dismissed, before the exit check.
        sliding_layout.setPanelState(PanelState.COLLAPSED)
        if (drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawers()
        }else{
            if (rlAdList.visibility==VISIBLE){
                setAdLayoutVisible(false)
            }
            else{
                val currentTime = System.currentTimeMillis()
                // Exits only when the press comes within 3000 ms of the one that showed the toast.
                // A toast at 10000 then a press at 12000 exits; a press at 14000 shows the toast
                // again.
                if (currentTime - lastBack > 3000) {
                    showToast(resources.getString(R.string.toast_exit))
                    lastBack = currentTime
                } else {
                    super.onBackPressed()
                }
            }
        }


    }
    override fun getLayoutResId()=R.layout.activity_main_

    /**
     * Member extensions, usable only inside this activity.
     */
    fun View.visible(){
        this.visibility=VISIBLE
    }
    fun View.gone(){
        this.visibility= View.GONE

    }


    override fun onResume() {
        super.onResume()
        mapViewMain.onResume()
        // Registers the sensor again after a pause, unless onPause has set the helper to null.
        mSensorHelper?.registerSensorListener()
    }

    override fun onRestart() {
        super.onRestart()
        mapViewMain.onResume()
    }

    override fun setchangeLocalMarker(startAdd: AddressEntity?, endAdd: AddressEntity?) {
        // Both entities must be non-null because !! throws otherwise; the coordinates are kept in
        // startLatlng and endLatlng for later bounds.
        startLatlng=LatLng.CREATOR.run {
            LatLng(startAdd!!.lat,startAdd.lng)
        }
        endLatlng= LatLng.CREATOR.run {
            LatLng(endAdd!!.lat, endAdd.lng)
        }
        mMarkerStart=aMap!!.addMarker(MarkerOptions().position(startLatlng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_add)))
        mMarkerEnd=aMap!!.addMarker(MarkerOptions().position(endLatlng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_add)))
    }


    override fun setEndlatLng(end: LatLng) {
        // Removes the centre pin and sets it to null, so camera stops no longer bounce it, then
        // replaces any earlier end marker.
        marker?.remove()
        marker?.destroy()
        marker=null
        mMarkerEnd?.remove()
        mMarkerEnd?.destroy()
        mMarkerEnd= aMap!!.addMarker(MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.mipmap.end_add)))
        // With a start marker, the camera spans startLatlng and end. Otherwise it spans the last
        // camera target in mChangeLatLng and end.
        if (mMarkerStart != null && mMarkerEnd != null){

            val bounds: ArrayList<LatLng> = ArrayList()
            bounds.add(startLatlng)
            bounds.add(end)
            getBounds(bounds)
            zoomToSpanWithCenter(bounds)

        }else if (mMarkerEnd != null){

            val bounds: ArrayList<LatLng> = ArrayList()
            bounds.add(mChangeLatLng)
            bounds.add(end)

            getBounds(bounds)
             zoomToSpanWithCenter(bounds)

        }


    }

    override fun setStartLatLng(start: LatLng) {
        // Any earlier start marker is removed first, so only one is on the map.
        mMarkerStart?.remove()
        mMarkerStart?.destroy()
        mMarkerStart=null
        startLatlng=start
        mMarkerStart= aMap!!.addMarker(MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_add)))

    }



    override fun onPause() {
        super.onPause()
        // The sensor listener and marker are released and the helper is set to null; onResume then
        // finds null and skips registering.
        mSensorHelper?.unRegisterSensorListener()
        mSensorHelper?.setCurrentMarker(null)
        mSensorHelper=null
        mapViewMain.onPause()
    }

    /**
     * 设置时点开自适应显示
     */

    private fun getBounds(bounds:ArrayList<LatLng>): LatLngBounds {
        // The builder widens the box to each point, giving the smallest box that holds them all.
        val b = LatLngBounds.builder()
        for (p in bounds) {
            b.include(p)
        }
        return b.build()
    }
    fun zoomToSpanWithCenter(pointList: ArrayList<LatLng>) {
        // An empty list or a missing map leaves the camera unchanged; the 50 px padding keeps the
        // points off the edges.
        if (pointList.size > 0) {
            if (aMap == null) return
            // The camera is fitted to the bounds of the listed points.
            val bounds = getBounds(pointList)
            aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
        }
    }

    /**
     * 获取以某点为中心，能显示所有marker的最小的缩放级别
     * 其中LatLngBounds包括东北角、西南角两个点
     * @return LatLngBounds
     */
    private fun getLatLngBounds(centerpoint: LatLng, pointList: List<LatLng>): LatLngBounds {
        val b = LatLngBounds.builder()
        if (centerpoint != null) {
            // Each point is also mirrored through the centre, which keeps the centre in the middle
            // of the box. Centre (30, 120) and point (30.01, 120.02) add the mirror (29.99,
            // 119.98).
            for (l in pointList) {
                //包括点在marker点附近的情况，这里做了对称处理
                val near = LatLng.CREATOR.run { LatLng(2 * centerpoint.latitude - l.latitude,
                        2 * centerpoint.longitude - l.longitude) }
                b.include(l)
                b.include(near)
            }
        }
        return b.build()
    }



    override fun onDestroy() {
        super.onDestroy()
        // The location client is destroyed before the map view.
        mlocationClient?.onDestroy()
        locMarker?.destroy()

        mapViewMain.onDestroy()
    }

    private var adapter: SimpleAdapter? = null
    private var data_list=ArrayList<HashMap<String, Any>>()
    /**
     * icons and text are parallel arrays read by the same index; their order must match the grid
     * click positions 0 to 3.
     */
    private val icons = intArrayOf(R.mipmap.ic_recommend, R.mipmap.ic_discount_coupon, R.mipmap.ic_message, R.mipmap.ic_valuation)
    private val text = arrayOf("推荐有奖", "优惠券", "我的消息","计价服务")

    /**
     * Starts true, so worker data is not loaded on the first online tap; only an offline tap sets
     * it to false.
     */
    private var isNetSetWorkMan:Boolean=true

    /**
     * 按插值器周期性放大圆的半径
     */
    private inner class circleTask(private val circle: Circle?, rate: Long) : TimerTask() {
        /**
         * The radius at creation is the base r; a rate of 0 or less keeps the 1000 ms duration,
         * and a null circle throws in init.
         */
        private val r: Double
        private var duration = 1000L

        init {
            r = circle!!.radius
            if (rate > 0) {
                duration = rate
            }
        }

        override fun run() {
            try {
                val elapsed = (SystemClock.uptimeMillis() - start)
                // t is elapsed time over duration and the radius becomes r*(1+t). With a duration
                // of 1000 and 500 ms elapsed, t is 0.5 and the radius 1.5r. Once t passes 2, near
                // 3r, start is reset and the next run begins again from about r.
                val t = elapsed / duration.toFloat()
                val input = interpolator1.getInterpolation(t).toDouble() + 1
                circle?.setRadius(r * input)
                if (t > 2) {
                    start = SystemClock.uptimeMillis()
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }
    private val handler=object :Handler(){
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only message 2090 is handled: it clears the service label if it is still shown,
            // ending the 5 s window opened by the fl_XiaoNeng tap.
            if (msg?.what==2090){
                if (tvBDShangQiao.text.isNotEmpty()){
                    tvBDShangQiao.text=""
                }
            }
        }
    }
}
