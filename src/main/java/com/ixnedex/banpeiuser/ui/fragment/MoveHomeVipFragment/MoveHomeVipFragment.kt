/*
 * Shows a map with the user's location, lets the user pick a start and an end address and choose
 * "now" or a booked time, and then opens InstantCarActivity with both addresses. The presenter
 * does the picking and loading and reports back through the view callbacks; each address callback
 * tries to launch the next screen. The start comes either from a chosen PoiItem or, when the
 * stored city and start point match, from a location object cached on disk; the PoiItem wins when
 * both exist. The end address is cleared on every resume, and MapView lifecycle calls are
 * forwarded from the fragment's own lifecycle.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeVipFragment

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.belsara.Carry
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.main.utils.SensorEventHelper
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CurrentLocationObject
import com.ixnedex.banpeiuser.ui.activity.InstantCarActivity
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.BaseFragment
import com.sky.utils.FileUtils
import com.sky.utils.TextUtil
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_user_move_home_vip.*

class MoveHomeVipFragment : BaseFragment<MoveHomeVipFP>(), IMoveHomeVipFV,LocationSource, AMapLocationListener {

    // Fallback start built in initialize from the cached location; used only while startPoiItem is
    // null.
    private var startAddressEntity: AddressEntity? = null
    // Set by setSatrtAddress; takes precedence over startAddressEntity when building the order.
    var startPoiItem: PoiItem? = null

    var endPoiItem: PoiItem? = null

    /**
     * 是否是预约时间
     */
    var isSubscribeTime: Boolean = false


    // Requires the fragment to be attached, since activity is asserted non-null.
    override fun creatPresenter(): MoveHomeVipFP {
        return MoveHomeVipFP(activity!!,this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // MapView needs onCreate with the saved state before its map is read in initMap.
        mapViewMain?.onCreate(savedInstanceState)
    }

    override fun initialize() {

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.two_fragmen)
                .init()

        initMap()
        click()

        // If the stored current city differs from the stored start point, the start is reset and
        // the user is prompted; the second value is cast to String.
        val city =  presenter!!.getObject("current_location_city","")
        if (city != presenter!!.getObject("startPoint","") as String){
            tvStartAddress.text = "请输入您的起始位置"
            startAddressEntity = null
        }else{
            // A null result means nothing is cached: the label is emptied and startAddressEntity
            // keeps its current value. Type 1 marks a start, matching the start entry built in
            // toInstantCarActivity.
            val obj =FileUtils.fileToSerialObj(MyApplication.instance.fileCacheDir + "current_location_amaplocation") as CurrentLocationObject?
            if (obj != null){
                tvStartAddress.text = obj.address
                val startAddressEntity = AddressEntity()
                startAddressEntity.name = obj.address
                startAddressEntity.title = obj.address
                startAddressEntity.lat = obj.latitude
                startAddressEntity.lng = obj.longitude
                startAddressEntity.type = 1
                this.startAddressEntity = startAddressEntity
            }else{
                tvStartAddress.text = ""
            }
        }


    }
    private var aMap: AMap? = null

    // Created on the first location fix and moved on later fixes by addLocationMarker.
    var locMarker: Marker? = null
    private var accuracyCircle: Circle? = null
    private var fillCircle: Circle? = null
    var mLatLng: LatLng? = null
    var mSensorHelper: SensorEventHelper? = null

    // Turns on the map's built-in location dot with the default style and hides the built-in
    // location button, since main_location_icon recenters instead.
    fun initMap() {
        aMap = mapViewMain?.map
        aMap?.uiSettings?.isZoomControlsEnabled = true
        val myLocationStyle = MyLocationStyle()
        aMap?.setMyLocationStyle(myLocationStyle)
        aMap?.setMyLocationEnabled(true)//设置为true表示启动显示定位蓝点
        //设置是否显示定位按钮
        aMap?.uiSettings?.isMyLocationButtonEnabled =false
        //设置定位监听
        aMap?.setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener { location ->
            // 定位回调监听
            if (location != null) {
            }
        })
        //          地图移动监听
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition?) {
            }
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                val query = RegeocodeQuery(LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 200F, GeocodeSearch.AMAP)
            }
        })
        aMap?.setOnMapLoadedListener {
        }
    }

    fun click() {
        // Recenters only after onLocationChanged has stored a fix in mLatLng.
        main_location_icon.setOnClickListener {
            if (mLatLng != null) {
                aMap!!.animateCamera(CameraUpdateFactory.newLatLng(mLatLng))
            }
        }
        tvStartAddress.setOnClickListener {
            presenter?.getStartAddress()
        }
        tvEndAddress.setOnClickListener {
            presenter?.getEndAddress()
        }
        // Marks "now" as selected, hides the time row and clears the booking flag.
        now_btn.setOnClickListener {
            now_btn.setTextColor(resources.getColor(R.color.text_white))
            now_btn.setBackgroundResource(R.mipmap.main_ract_red)
            subscribe_btn.setTextColor(resources.getColor(R.color.text_red))
            subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
            layoutTime.visibility = View.GONE
            isSubscribeTime = false
        }
        // Marks booking as selected and asks the presenter for a time. setCarryTime later fills
        // tvTime, and setTimeCancle reverts to the "now" state.
        subscribe_btn.setOnClickListener {
            subscribe_btn.setTextColor(resources.getColor(R.color.text_white))
            subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red)
            now_btn.setTextColor(resources.getColor(R.color.text_red))
            now_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
            presenter?.choiceMoveHomeTime()
            isSubscribeTime = true

        }

    }

    // Returns early while the synthetic view is still null, for example before the layout is
    // inflated. StaggeredGridLayoutManager(1, 1) means one span in vertical orientation.
    override fun setBottomListAd(mBottomAdItemList: MutableList<AdEntity>) {
        if (bottom_ad_recyclerview == null) {
            return
        }
        bottom_ad_recyclerview.layoutManager = StaggeredGridLayoutManager(1, 1)
        val adapter = object : RecyclerAdapter<AdEntity>(R.layout.activity_main_new_bottom_ad_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val cardView = holder.getView<CardView>(R.id.bottom_ad_img_layout)
                val layoutParams = cardView.layoutParams
                // Only the first ad is resized to a fixed 144dp full-width card; other items keep
                // the height from the item layout.
                if (position == 0) {
                    layoutParams.height = dip2px(context, 144f)//context是上下文，不是null就行
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    cardView.layoutParams = layoutParams
                }
                val bottomAdImg = holder.getView<ImageView>(R.id.bottom_ad_img)
                Picasso.with(context).load(datas[position].pictureUrl).into(bottomAdImg)
            }
        }
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View?, position: Int) {
                // Opens the ad's web page only when it has a link. title, remark1 and sharelink
                // are asserted non-null, and the click id is reported to the presenter.
                if (mBottomAdItemList[position].link != null) {
                    ActJump.toWebMainBottonAdActivity(context!!, mBottomAdItemList[position].title!!, mBottomAdItemList[position].remark1!!, mBottomAdItemList[position].link!!,mBottomAdItemList[position].sharelink!!,"message")
                    presenter?.upLoadClickBottomAdID(mBottomAdItemList[position].id)
                }
            }
        })
        bottom_ad_recyclerview.adapter = adapter
        adapter.datas = mBottomAdItemList
    }

    // Rounds to the nearest pixel by adding 0.5 before truncation: 144dp at density 3.0 gives
    // 432.5, which becomes 432.
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun setTips(reminder: List<String>) {
        if (remind_text == null) {
            return
        }
        remind_text.setData(reminder)
    }

    // The chosen time text is read back from tvTime by toInstantCarActivity when booking is on.
    override fun setCarryTime(time: String) {
        tvTime.text = time
        isSubscribeTime = true
    }

    override fun setIsShowCarryTime(isVisiable: Boolean) {
        if (isVisiable) {
            layoutTime.visibility = View.VISIBLE
        } else {
            layoutTime.visibility = View.GONE
        }
    }

    // Restores the same "now" state as the now_btn click.
    override fun setTimeCancle(noTimer: String) {
        isSubscribeTime = false
        now_btn.setTextColor(resources.getColor(R.color.text_white))
        now_btn.setBackgroundResource(R.mipmap.main_ract_red)
        subscribe_btn.setTextColor(resources.getColor(R.color.text_red))
        subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
        layoutTime.visibility = View.GONE
    }

    // Shows district plus title, then tries to launch; a toast asks for the destination if none is
    // chosen yet.
    override fun setSatrtAddress(poiItem: PoiItem) {
        startPoiItem = poiItem
        tvStartAddress.text = poiItem.adName + poiItem.title
        toInstantCarActivity()
    }

    override fun setEndAddress(poiItem: PoiItem) {
        endPoiItem = poiItem
        tvEndAddress.text = poiItem.adName + poiItem.title
        toInstantCarActivity()
    }

    // The order time is "现在" unless booking is on, in which case it is the text of tvTime. The
    // start must come from either source and the end must be set, or a toast is shown and nothing
    // starts. The extra holds [start of type 1, end of type 3], each named city+district+title.
    // For example, cityName "A", adName "B" and title "C" give "ABC".
    fun toInstantCarActivity() {
        val intent = Intent(context, InstantCarActivity::class.java)
        if (isSubscribeTime){
            intent.putExtra("ordertime",TextUtil.getText(tvTime))
        }else{
            intent.putExtra("ordertime", "现在")
        }

        if (startPoiItem == null && startAddressEntity == null){
            Toast.makeText(context, "请选择起始地点", Toast.LENGTH_SHORT).show()
            return
        } else if (endPoiItem == null) {
            Toast.makeText(context, "请选择目的地点", Toast.LENGTH_SHORT).show()
            return
        }
        val starAddAndendAdd = ArrayList<AddressEntity>()
        // A picked POI start replaces the cached-location start.
        if (startPoiItem == null){
            starAddAndendAdd.add(startAddressEntity!!)
        }else{
            val addressEntity1 = AddressEntity()
            addressEntity1.name = startPoiItem!!.cityName + startPoiItem!!.adName + startPoiItem!!.title
            addressEntity1.title = startPoiItem!!.cityName + startPoiItem!!.adName + startPoiItem!!.title
            addressEntity1.lat = startPoiItem!!.latLonPoint.latitude
            addressEntity1.lng = startPoiItem!!.latLonPoint.longitude
            addressEntity1.type = 1
            starAddAndendAdd.add(addressEntity1)
        }

        val addressEntity2 = AddressEntity()
        addressEntity2.name = endPoiItem!!.cityName + endPoiItem!!.adName + endPoiItem!!.title
        addressEntity2.title = endPoiItem!!.cityName + endPoiItem!!.adName + endPoiItem!!.title
        addressEntity2.lat = endPoiItem!!.latLonPoint.latitude
        addressEntity2.lng = endPoiItem!!.latLonPoint.longitude
        addressEntity2.type = 3
        starAddAndendAdd.add(addressEntity2)
        // The ArrayList goes through the Serializable overload of putExtra.
        intent.putExtra("starAddAndendAdd", starAddAndendAdd)
        intent.putExtra("carGroupIndex", 3)
        Log.i("xxxxxx", "3")
        startActivity(intent)
    }

    // Clears the destination, so after returning from InstantCarActivity a new end must be picked;
    // the start is kept.
    override fun onResume() {
        super.onResume()
        mapViewMain?.onResume()
        tvEndAddress.text = ""
        endPoiItem = null

    }

    override fun onPause() {
        super.onPause()
        mapViewMain?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapViewMain?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapViewMain?.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_move_home_vip
    }

    // After this call, onLocationChanged no longer forwards fixes to the map.
    override fun deactivate() {
        mListener = null

    }

    private var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * 激活定位
     */
    override fun activate(p0: LocationSource.OnLocationChangedListener?) {
        // Stores the map's location-source listener; the argument is asserted non-null.
        mListener = p0!!
    }

    // Forwards the fix to the map's listener, remembers it for the recenter button and updates the
    // marker and circles. It then sets zoom level 5 and centers the camera, which happens on every
    // fix.
    override fun onLocationChanged(aLocation: AMapLocation?) {
        if (aLocation != null) {
            if (mListener != null) {
                mListener!!.onLocationChanged(aLocation)
            }
            mLatLng = LatLng(aLocation.latitude, aLocation.longitude)
            addLocationMarker(aLocation)
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(5f))
            aMap?.moveCamera( CameraUpdateFactory.changeLatLng(LatLng(aLocation.latitude, aLocation.longitude)))
        }
    }

    // The first fix creates the marker and two circles whose radius is the fix accuracy in meters;
    // later fixes only move and resize them. The marker id is stored in Carry.mMarkerMyId. Both
    // circles share center and radius: the first has alpha 100 and a 5px stroke, the second alpha
    // 70 and no stroke.
    private fun addLocationMarker(aMapLocation: AMapLocation) {
        val loc = LatLng(aMapLocation.latitude, aMapLocation.longitude)
        val accuracy = aMapLocation.accuracy
        if (locMarker == null) {
            locMarker = addMarker(loc)
            Carry.mMarkerMyId = locMarker!!.id
            mSensorHelper?.setCurrentMarker(locMarker)
            val circleOption = CircleOptions()
            circleOption.center(loc).fillColor(Color.argb(100, 255, 218, 185))
            circleOption.radius(accuracy.toDouble()).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(5f)
            accuracyCircle = aMap!!.addCircle(circleOption)

            fillCircle = aMap!!.addCircle(CircleOptions().center(loc).fillColor(Color.argb(70, 255, 218, 185))
                    .radius(accuracy.toDouble()).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(0f))

        } else {
            locMarker!!.position = loc
            accuracyCircle!!.center = loc
            accuracyCircle!!.radius = accuracy.toDouble()
            fillCircle!!.center = loc
            fillCircle!!.radius = accuracy.toDouble()
        }
    }

    /**
     * 绘一个自定义的小蓝点
     */
    private fun addMarker(loc: LatLng): Marker {
        // Anchor (0.5, 0.5) centers the icon on the location instead of pinning its bottom edge
        // there.
        val icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources,
                R.drawable.navi_map_gps_locked))
        val options = MarkerOptions()
        options.position(loc)
        options.icon(icon)
        options.anchor(0.5f, 0.5f)
        return aMap!!.addMarker(options)
    }
}
