/*
 * Runs a map screen where the user picks an address and sends the chosen PoiItem back through the
 * presenter. The map starts at the current location from LocationManager. Each time the camera
 * settles, a reverse geocode fills in poiItem and the city. The search box shows saved history, or
 * POI search results for the current city, in an AddressPop, and picking an entry moves the
 * camera. Confirming stores the choice in a cached history of up to 10 entries before finishing.
 * The shared state is poiItem, city and historyList.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.belsara.Carry
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.NotchScreenUtil
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IAddressV
import com.ixnedex.banpeiuser.location.LocationManager
import com.ixnedex.banpeiuser.main.bean.SkyMarker
import com.ixnedex.banpeiuser.ui.presenter.AddressP
import com.ixnedex.banpeiuser.ui.widget.AddressPop
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.base.BasePActivity
import com.sky.utils.FileUtils
import com.sky.utils.GsonUtils
import com.sky.utils.LogUtils
import kotlinx.android.synthetic.main.activity_address.*

import java.util.ArrayList

class AddressActivity : BasePActivity<AddressP>(), IAddressV, LocationSource, AMapLocationListener {

    /**
     * Popup list reused for both history entries and search results; its historyBoo flag tells it
     * which mode is showing.
     */
    var pop: AddressPop? = null
    /**
     * Most recent first, deduplicated by poiId, and persisted as JSON in the "addHistory" cache
     * file.
     */
    var historyList: ArrayList<PoiItem>? = null
    /**
     * City used to scope POI searches and geocode queries; reverse geocoding and setCity replace
     * it.
     */
    private var city = "北京"
    /**
     * Only ever set to empty, so moveToCity always queries by city.
     */
    private var local = ""

    private var aMap: AMap? = null
    private var geocoderSearch: GeocodeSearch? = null
    var mLocationClient: AMapLocationClient? = null
    var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Latest fix from mLocationClient; activate checks isInitialized because no fix may have
     * arrived yet.
     */
    lateinit var latLng: com.amap.api.maps.model.LatLng
    /**
     * Intent extra "type"; "0" chooses the start marker, any other value the end marker.
     */
    lateinit var type: String
    internal var id: String? = null
    var poiItem: PoiItem? = null

    /**
     * Retry loop for moveLocation: message 9090 is the one moveLocation posts while no location is
     * known yet.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 9090) {
                moveLocation()
            }
        }
    }

    override fun onLocationChanged(location: AMapLocation?) {
        latLng = LatLng(location!!.latitude, location.longitude)
    }

    override fun deactivate() {
        mListener = null
    }

    /**
     * AMap calls this when its location layer turns on; if a fix has already arrived, the camera
     * jumps to it at zoom 19.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mListener = listener
        if (aMap != null && ::latLng.isInitialized) aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19f))
    }

    override fun creatPresenter(): AddressP {
        return AddressP(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before content is attached, so this precedes
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Throws if the launching intent has no "type" extra.
        type = intent.getStringExtra("type")!!
        // MapView needs its own lifecycle calls, starting with onCreate and the saved state.
        mapView.onCreate(savedInstanceState)
        val lis = FileUtils.readCharFile(MyApplication.instance.fileCacheDir + "addHistory")
        // An empty or missing cache file yields a new empty list, so historyList is non-null from
        // here on.
        historyList = if (lis.isNotEmpty()) GsonUtils.jsonToList(lis, Array<PoiItem>::class.java) as java.util.ArrayList<PoiItem> else java.util.ArrayList<PoiItem>()
    }

    override fun initialize() {
        NotchScreenUtil.getStatusBarHeight(this)
        ImmersionBar.setTitleBarMarginTop(this, lLayout)
        mImmersionBar
                .navigationBarColor(R.color.xn_white)
                .statusBarColor(R.color.xn_white)
                .keyboardEnable(true)
                .init()

        tvRight.setOnClickListener {
            ActJump.toSelectCity(this)
        }

        setAMqap()
        setGrocodeSearch()
        // Tries to center on the current position now; if LocationManager has nothing yet, it
        // retries every second through the handler.
        moveLocation()


        val addressV = LayoutInflater.from(this).inflate(R.layout.item_address, null)
        pop = AddressPop(addressV)
        imgFinish.setOnClickListener {
            finish()
            Carry.isYes = "0"
        }
        tvSure.setOnClickListener {
            var ids = true
            // Finds whether the chosen POI is already in history by comparing poiId.
            historyList!!.forEach {
                if (poiItem?.poiId == it.poiId) {
                    ids = false
                }
            }
            // 不在历史记录中的地址加入历史记录，最多保留10条
            if (ids && poiItem != null) {
                Carry.isMaker = true
                if (historyList != null) historyList!!.add(0, poiItem!!)
                // Adding at index 0 and dropping the last entry once size passes 10 keeps the ten
                // newest. For example, an 11th pick evicts the oldest.
                if (historyList!!.size > 10) {
                    if (historyList != null) historyList!!.removeAt(historyList!!.size - 1)
                }
                FileUtils.saveCharFile(MyApplication.instance.fileCacheDir + "addHistory", GsonUtils.toJson(historyList!!))
            }
            if (poiItem != null) {
                presenter.sendEvent(C.ADDRESS, poiItem!!)
                finish()
            } else showToast("地址未选择")
        }
        // Showing the picked item and moving the camera; the camera move also fires
        // onCameraChangeFinish, which reverse-geocodes the new center.
        pop?.itemClickListener = { _, item ->
            poiItem = item
            tvName.text = poiItem?.title
            tvAddress.text = poiItem?.snippet
            tvName.visibility = View.VISIBLE
            tvAddress.visibility = View.VISIBLE
            tvSearch.visibility = View.GONE
            movePoint(poiItem!!.latLonPoint.latitude, poiItem!!.latLonPoint.longitude)
            pop?.dismiss()
        }
        // Gaining focus shows history only when some exists; losing focus, or having no history,
        // clears the popup data.
        etSearch.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && historyList!!.isNotEmpty()) {
                pop?.popDatas = historyList
                showPop()
            } else pop?.clearDatas()
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                pop?.clearDatas()
                // Clearing the text switches back to history mode; any other text starts a new POI
                // search on each change.
                if (s.isEmpty()) {
                    pop?.historyBoo = true
                    if (historyList!!.isNotEmpty()) {
                        pop?.popDatas = historyList
                        showPop()
                    } else pop?.dismiss()
                } else {
                    pop?.historyBoo = false
                    searchAddress(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                LogUtils.i(s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                LogUtils.i(s.toString())
            }
        })
    }

    private fun showPop() {
        // On API 24 and later the popup is placed at an absolute screen y just below lLayout. For
        // example, a top of 80 px and a height of 120 px gives 80 + 120 + 5 = 205. Earlier
        // versions anchor it as a drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var  location  = IntArray(2)
            lLayout.getLocationOnScreen(location);
            pop?.showAtLocation(lLayout,0,0,location[1]+lLayout.height+5)
            pop?.animationStyle=-1;
        } else {
            pop?.showAsDropDown(lLayout)
        }
    }

    private fun moveLocation() {
        val location = LocationManager.getInstance().aMapLocation
        if (location == null) {
            handler.sendEmptyMessageDelayed(9090, 1000)
        } else {
            movePoint(location.latitude, location.longitude)
        }
    }

    /**
     * Asynchronous POI keyword search within city, first page only (pageNum 0), at most 10
     * results.
     */
    private fun searchAddress(keyword: String) {
        val query = PoiSearch.Query(keyword, "", city)
        query.pageSize = 10
        query.pageNum = 0
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {

            }

            override fun onPoiSearched(poiResult: PoiResult?, rcode: Int) {
                // Results replace the popup contents; a null result leaves popDatas null.
                pop?.popDatas = poiResult?.pois
                showPop()
            }
        })
        poiSearch.searchPOIAsyn()
    }

    private fun setAMqap() {
        aMap = mapView.map
        aMap?.uiSettings?.isZoomControlsEnabled = false
        // Starts a location client whose fixes feed onLocationChanged; mock locations are
        // disabled.
        mLocationClient = AMapLocationClient(this)

        val mLocationOption = AMapLocationClientOption()
        mLocationOption.isMockEnable = false
        mLocationClient!!.setLocationListener(this)
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.startLocation()
        aMap?.uiSettings?.isMyLocationButtonEnabled = true// 设置默认定位按钮是否显示，非必需设置。
        aMap?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，
        aMap?.setLocationSource(this)
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Each finished pan reverse-geocodes the new center within 200 of the target in AMAP
            // coordinates, shows loading until onRegeocodeSearched, and bounces the marker.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                showLoading()
                val latLon = LatLonPoint(
                        cameraPosition.target.latitude,
                        cameraPosition.target.longitude
                )
                val query = RegeocodeQuery(latLon, 200f, GeocodeSearch.AMAP)
                geocoderSearch?.getFromLocationAsyn(query)
                startJumpAnimation()
            }

            override fun onCameraChange(cameraPosition: CameraPosition) {

            }
        })
        // The centre marker is added only once the map has loaded, since it needs the camera
        // target and projection.
        aMap?.setOnMapLoadedListener(object : AMap.OnMapLoadedListener {
            override fun onMapLoaded() {
                addMarkerInScreenCenter()
            }
        })
    }

    private var marker: Marker? = null
    private fun addMarkerInScreenCenter() {
        val latLng = aMap?.cameraPosition?.target
        val screenPosition = aMap?.projection?.toScreenLocation(latLng)
        // Sets Carry.mMarkerMyId and picks the marker style by type.
        if (type == "0") {
            Carry.mMarkerMyId = "start"
            marker = SkyMarker.addMarkerInScreenCenter(aMap!!)
        } else {
            Carry.mMarkerMyId = "end"
            marker = SkyMarker.addEndMarkerInScreenCenter(aMap!!, latLng)
        }
        // Pinning the marker to the pixel of the camera target keeps it fixed at screen centre
        // while the map moves under it.
        marker?.setPositionByPixels(screenPosition!!.x, screenPosition.y)
        marker?.zIndex = 1f
    }

    /**
     * Bounces the marker 125 dp up on screen and back down over 600 ms; it does nothing before the
     * map has loaded and the marker exists.
     */
    fun startJumpAnimation() {
        if (marker != null) {
            val latLng = marker!!.position
            val endPoint = aMap!!.projection.toScreenLocation(latLng)
            // Converts 125 dp to pixels. For example, at density 3 this is 375 px upward.
            endPoint.y -= dip2px(this, 125f)
            val target = aMap!!.projection.fromScreenLocation(endPoint)
            val animation = TranslateAnimation(target)
            animation.setInterpolator { input ->
                // 模拟重加速度的interpolator
                val result: Float
                // The curve rises from 0 to 0.5 and falls back to 0, so the marker goes up to the
                // target and returns to its start. For example, input 0.25 gives 0.375, 0.5 gives
                // 0.5, 0.75 gives about 0.067, and 1 gives 0.
                if (input <= 0.5) {
                    result = (0.5f - 2 * (0.5 - input) * (0.5 - input)).toFloat()
                } else {
                    result = (0.5f - Math.sqrt(((input - 0.5f) * (1.5f - input)).toDouble())).toFloat()
                }
                result
            }
            animation.duration = 600
            marker!!.setAnimation(animation)
            marker!!.startAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (null != mLocationClient) {
            mLocationClient!!.stopLocation()
            mLocationClient!!.onDestroy()
        }
        mLocationClient = null
    }

    private fun setGrocodeSearch() {
        geocoderSearch = GeocodeSearch(this)
        geocoderSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            // Takes the first nearby POI as the selection and updates city only when the result
            // names one. With no POIs it returns early and keeps the previous poiItem.
            override fun onRegeocodeSearched(result: RegeocodeResult, rCode: Int) {
                disLoading()
                // 解析result获取地址描述信息
                val regeocodeAddress = result.regeocodeAddress
                val list = regeocodeAddress?.pois
                val newCity = regeocodeAddress?.city
                if (!TextUtils.isEmpty(newCity)) {
                    city = newCity!!
                    tvRight.text = city
                }
                if (list == null || list.isEmpty()) return
                poiItem = list[0]
                tvName.text = poiItem?.title
                tvAddress.text = poiItem?.snippet
                tvName.visibility = View.VISIBLE
                tvAddress.visibility = View.VISIBLE
                tvSearch.visibility = View.GONE
            }

            override fun onGeocodeSearched(result: GeocodeResult, rCode: Int) {
                disLoading()
                // An empty geocode result returns without moving the camera; otherwise the camera
                // goes to the first match.
                val res = result.geocodeAddressList?.firstOrNull() ?: return
                val point = res.latLonPoint
                movePoint(point.latitude, point.longitude)
            }
        })
    }


    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. For example, 125 dp at density
     * 2.75 gives 344.25, which becomes 344.
     */
    private fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Moving the camera here also triggers onCameraChangeFinish, and so the reverse geocode and
     * marker bounce.
     */
    private fun movePoint(latitude: Double,longitude: Double) {
        val point = com.amap.api.maps.model.LatLng(latitude, longitude)
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 19f))
    }

    /**
     * Called when a city is selected elsewhere; it clears local so the forward geocode below
     * searches the city name itself.
     */
    override fun setCity(cityName: String) {
        city = cityName
        tvRight.text = city
        local = ""
        moveToCity()
    }

    fun moveToCity() {
        showLoading()
        // The query text is local when non-empty, otherwise city, and it is always scoped to city;
        // the result arrives in onGeocodeSearched.
        val geocodeQuery = GeocodeQuery(if (TextUtils.isEmpty(local)) city else local, city)
        geocoderSearch?.getFromLocationNameAsyn(geocodeQuery)
    }

    override fun onBackPressed() {
        // While the popup is open, Back only closes it.
        if (pop!!.isShowing) pop?.dismiss() else super.onBackPressed()

    }

    /**
     * 先显示再隐藏软键盘
     */
    private fun hideSoftKey(view: View) {
        // Uses the view's window token to hide the keyboard right after forcing it to show.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    override fun getLayoutResId(): Int {
        return R.layout.activity_address
    }
}
