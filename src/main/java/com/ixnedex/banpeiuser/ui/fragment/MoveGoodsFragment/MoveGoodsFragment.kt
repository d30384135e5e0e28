/*
 * Shows a map centred on the user's located position and collects a start address, a destination
 * and an immediate-or-booked departure, then opens InstantCarActivity with both addresses. User
 * taps are handed to the MoveGoodsFP presenter, which answers through the IMoveGoodsFV callbacks
 * such as setSatrtAddress, setEndAddress, setCarryTime and setTimeCancle. These callbacks fill the
 * shared fields startPoiItem, endPoiItem and isSubscribeTime, which toInstantCarActivity reads.
 * Location fixes arrive through onLocationChanged, which stores mLatLng and moves the marker. The
 * fragment lifecycle methods are forwarded to mapViewMain so the map view follows the fragment.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveGoodsFragment

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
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
import com.amap.api.maps.LocationSource.OnLocationChangedListener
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
import kotlinx.android.synthetic.main.fragment_user_move_goods.*
import com.squareup.picasso.Picasso

import java.io.Serializable

/**
 * Serves as the presenter's view and also as the map's LocationSource and AMapLocationListener, so
 * the same object receives location fixes and draws them.
 */
class MoveGoodsFragment : BaseFragment<MoveGoodsFP>(), IMoveGoodsFV, LocationSource, AMapLocationListener{


    /**
     * Stays null until initMap runs, so map calls made before then do nothing through ?. or throw
     * through !!.
     */
    private var aMap: AMap? = null
    // 定位指示点标记
    var locMarker: Marker? = null
    // 精度范围圆圈
    private var accuracyCircle: Circle? = null
    // 精度范围的填充圆, 与上面的圆只是透明度和边框宽度不一样
    private var accuracyFillCircle: Circle? = null
    /**
     * Set by activate and cleared by deactivate; onLocationChanged passes each fix to it so the
     * map's own location layer updates.
     */
    private var mListener: OnLocationChangedListener? = null
    /**
     * When something sets this before the first fix, addLocationMarker hands it the newly created
     * marker.
     */
    var mSensorHelper: SensorEventHelper? = null

    /**
     * A start can come from a picked POI (startPoiItem) or from the cached current location
     * (startAddressEntity); toInstantCarActivity uses the POI whenever it is set.
     */
    var startPoiItem: PoiItem? = null
    var endPoiItem: PoiItem? = null
    private var startAddressEntity: AddressEntity? = null
    /**
     * Last located position, null until the first fix; the location button only recentres once
     * this is set.
     */
    var mLatLng: LatLng? = null

    /**
     * Chooses whether the "ordertime" extra is the text of tvTime or the fixed "现在" value.
     */
    var isSubscribeTime: Boolean = false

    override fun creatPresenter(): MoveGoodsFP {
        return MoveGoodsFP(activity!!, this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The MapView must receive onCreate with the saved state before its map is used, and
        // initMap reads mapViewMain.map later, from initialize.
        mapViewMain?.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_move_goods
    }

    override fun initialize() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.two_fragmen)
                .init()

        initMap()

        click()

        // 判断起点是否在当前城市
        var endCity = presenter!!.getObject("current_location_city", "")
        // The cached current location is used as the start only when the stored current city
        // equals the stored "startPoint" city; otherwise the start is cleared and the user is
        // prompted.
        var startCity = presenter!!.getObject("startPoint", "") as String
        if (endCity != startCity) {
            tvStartAddress.setText("请输入您的起始位置")
            startAddressEntity = null
        } else {
                // Rebuilds a start entry from the serialized location in the cache dir; type 1
                // matches the type toInstantCarActivity gives a picked start.
                var currentLocationObject = FileUtils.fileToSerialObj(MyApplication.instance.getFileCacheDir() + "current_location_amaplocation") as CurrentLocationObject?
            if (currentLocationObject != null) {
                tvStartAddress.setText(currentLocationObject.address)
                var addressEntity: AddressEntity = AddressEntity()
                addressEntity.name = currentLocationObject.address
                addressEntity.title = currentLocationObject.address
                addressEntity.lat = currentLocationObject.latitude
                addressEntity.lng = currentLocationObject.longitude
                addressEntity.type = 1
                startAddressEntity = addressEntity
            } else {
                // When no cached object is read, the text is blanked and startAddressEntity keeps
                // whatever value it already had.
                tvStartAddress.setText("")
            }
        }
    }

    /**
     * Turns on the location layer but hides its built-in button, because main_location_icon in
     * click() does the recentring instead.
     */
    fun initMap() {
        aMap = mapViewMain?.map

        aMap?.uiSettings?.setZoomControlsEnabled(true)

        aMap?.setMyLocationStyle(MyLocationStyle())
        aMap?.isMyLocationEnabled = true
        aMap?.uiSettings?.setMyLocationButtonEnabled(false)

        aMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener{
            override fun onMyLocationChange(p0: Location?) {
            }

        })
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener{
            override fun onCameraChangeFinish(p0: CameraPosition) {
                val query2 = RegeocodeQuery(LatLonPoint(p0.target.latitude, p0.target.longitude), 200F, "autonavi")

            }

            override fun onCameraChange(p0: CameraPosition?) {
            }
        })

        aMap?.setOnMapLoadedListener(object : AMap.OnMapLoadedListener{
            override fun onMapLoaded() {

            }
        })
    }

    fun click() {
        main_location_icon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Before the first fix mLatLng is null, so a tap does nothing.
                if (mLatLng != null) {
                    aMap!!.animateCamera(CameraUpdateFactory.newLatLng(mLatLng))
                }
            }
        })

        tvStartAddress.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                presenter?.getStartAddress()
            }
        })

        tvEndAddress.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                presenter?.getEndAddress()
            }
        })

        // Restores immediate departure: swaps the two buttons' colours, hides the time row and
        // clears the booking flag, the same steps as setTimeCancle.
        now_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                now_btn.setTextColor(resources.getColor(R.color.text_white))
                now_btn.setBackgroundResource(R.mipmap.main_ract_red)
                subscribe_btn.setTextColor(resources.getColor(R.color.text_red))
                subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
                layoutTime.visibility = View.GONE
                isSubscribeTime = false
            }
        })

        // The flag is set at once, before any time is chosen; the presenter then reports back
        // through setCarryTime or setTimeCancle.
        subscribe_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                subscribe_btn.setTextColor(resources.getColor(R.color.text_white))
                subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red)
                now_btn.setTextColor(resources.getColor(R.color.text_red))
                now_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
                presenter?.choiceMoveHomeTime()
                isSubscribeTime = true
            }
        })
    }

    override fun setBottomListAd(mBottomAdItemList: List<AdEntity>) {
            // The synthetic view reference is null once the view is gone, so a late presenter
            // callback just returns.
            if(bottom_ad_recyclerview == null){
                return
            }
            // A one-column staggered grid, which lays the ads out as a plain vertical list.
            bottom_ad_recyclerview.layoutManager = StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL)
            val mRecyclAdapter:RecyclerAdapter<AdEntity> = object :RecyclerAdapter<AdEntity>(R.layout.activity_main_new_bottom_ad_item){
                override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                    var adLayout:CardView = holder.getView(R.id.bottom_ad_img_layout)
                    var layoutParam = adLayout.layoutParams
                    // Only the first ad is resized, to 144dp high and full width; the others keep
                    // the sizes from the item layout.
                    if(position == 0){
                        layoutParam.height = dip2px(context, 144F)
                        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
                        adLayout.layoutParams = layoutParam
                    }
                    var view = holder.getView<ImageView>(R.id.bottom_ad_img)
                    Picasso.with(context).load(datas[position].pictureUrl).into(view)
                }
            }
        mRecyclAdapter.setOnItemClickListener(object  :RecyclerAdapter.OnItemClickListener{
                override fun onItemClick(v: View?, position: Int) {
                    // Ads without a link do nothing on tap; ads with one open the web page and
                    // then report the ad id to the presenter.
                    if(mBottomAdItemList[position].link != null){
                        ActJump.toWebMainBottonAdActivity(context!!,mBottomAdItemList[position].title!!,mBottomAdItemList[position].remark1!!,mBottomAdItemList[position].link!!,mBottomAdItemList[position].sharelink!!,"message")
                        // 点击后回传给平台
                        presenter?.upLoadClickBottomAdID(mBottomAdItemList[position].id)
                    }
                }
            })
        bottom_ad_recyclerview.adapter = mRecyclAdapter
        mRecyclAdapter.setDatas(mBottomAdItemList)
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        // Multiplies by screen density and adds 0.5 to round: 144dp at density 3.0 gives 432.5,
        // which truncates to 432px.
        val scale = context.getResources().getDisplayMetrics().density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun setTips(reminder: List<String>) {
        // 设置地图下方提示信息
        if(remind_text == null){
            return
        }
        // Returns early in the same way when the view is gone; otherwise remind_text gets the
        // reminder list.
        remind_text.setData(reminder)
    }

    override fun setCarryTime(time: String) {
        // 设置搬人出发时间
        tvTime.setText(time)
        // Sets the booking flag again so a chosen time is always sent as the order time.
        isSubscribeTime = true
    }

    override fun setIsShowCarryTime(isVisiable: Boolean) {
        // 设置是否显示搬人出发时间
        if(isVisiable){
            layoutTime.visibility = View.VISIBLE
        } else {
            layoutTime.visibility = View.GONE
        }
    }

    /**
     * Called when the presenter cancels a booking; it resets state and buttons to immediate
     * departure.
     */
    override fun setTimeCancle(noTimer: String) {
        // 取消预约后恢复为立即出发
        isSubscribeTime = false
        now_btn.setTextColor(resources.getColor(R.color.text_white))
        now_btn.setBackgroundResource(R.mipmap.main_ract_red)
        subscribe_btn.setTextColor(resources.getColor(R.color.text_red))
        subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
        layoutTime.visibility = View.GONE
    }

    override fun setSatrtAddress(poiItem: PoiItem) {
        startPoiItem = poiItem
        tvStartAddress.setText(poiItem.adName + poiItem.title)
        // Every pick tries to open the order screen, so picking one end first shows a toast asking
        // for the other end.
        toInstantCarActivity()
    }

    override fun setEndAddress(poiItem: PoiItem) {
        endPoiItem = poiItem
        tvEndAddress.setText(poiItem.adName + poiItem.title)
        // After the destination is picked, the order screen opens only if a start (picked or
        // cached) also exists.
        toInstantCarActivity()
    }

    /**
     * Builds a two-entry list, start with type 1 then destination with type 3, and passes it as
     * "starAddAndendAdd".
     */
    fun toInstantCarActivity() {
        var intent = Intent(context, InstantCarActivity::class.java)
        // 判断是不是预约时间
        if (isSubscribeTime) {
            intent.putExtra("ordertime", TextUtil.getText(tvTime))
        } else {
            intent.putExtra("ordertime", "现在")
        }

        // The start is checked before the destination, so with both missing only the start toast
        // appears.
        if ((startPoiItem == null) && (startAddressEntity == null)) {
            Toast.makeText(context, "请选择起始地点",Toast.LENGTH_SHORT).show()
            return
        }
        if (endPoiItem == null) {
            Toast.makeText(context, "请选择目的地点",Toast.LENGTH_SHORT).show()
            return
        }

        var addresslist: ArrayList<AddressEntity> = ArrayList<AddressEntity>()
        // 起始点选择
        if (startPoiItem == null) {
            addresslist.add(startAddressEntity !!)
        } else {
            var addressEntity: AddressEntity = AddressEntity()
            // The entry name joins city, district and title, while the text field shows only
            // district and title.
            addressEntity.name = startPoiItem !!.cityName + startPoiItem !!.adName + startPoiItem !!.title
            addressEntity.title = startPoiItem !!.cityName + startPoiItem !!.adName + startPoiItem !!.title
            addressEntity.lat = startPoiItem !!.latLonPoint.latitude
            addressEntity.lng = startPoiItem !!.latLonPoint.longitude
            addressEntity.type = 1
            addresslist.add(addressEntity)
        }
        // 目的地选择
        var addressEntity: AddressEntity = AddressEntity()
        // The destination is built the same way as a picked start but with type 3.
        addressEntity.name = endPoiItem !!.cityName + endPoiItem !!.adName + endPoiItem !!.title
        addressEntity.title = endPoiItem !!.cityName + endPoiItem !!.adName + endPoiItem !!.title
        addressEntity.lat = endPoiItem !!.latLonPoint.latitude
        addressEntity.lng = endPoiItem !!.latLonPoint.longitude
        addressEntity.type = 3
        addresslist.add(addressEntity)

        intent.putExtra("starAddAndendAdd", addresslist as Serializable)
        intent.putExtra("carGroupIndex", 1)
        Log.i("xxxxxx","1")
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        mapViewMain?.onResume()
        // Clearing the destination on every resume means returning from InstantCarActivity needs a
        // new destination pick, while the start is kept.
        tvEndAddress.setText("")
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

    override fun onDestroyView() {
        // The map is destroyed before super.onDestroyView, while mapViewMain can still be reached.
        mapViewMain?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapViewMain?.onDestroy()
    }

    override fun deactivate() {
        mListener = null
    }

    override fun activate(p0: OnLocationChangedListener?) {
        mListener = p0!!
    }

    /**
     * On each non-null fix: the map layer is updated, mLatLng is stored, the marker is drawn, then
     * zoom 5 is set before the camera moves to the fix, so every fix resets the view.
     */
    override fun onLocationChanged(p0: AMapLocation?) {
        if (p0 != null) {
            mListener?.onLocationChanged(p0)
            mLatLng = LatLng(p0.latitude, p0.longitude)

            addLocationMarker(p0)

            aMap?.moveCamera(CameraUpdateFactory.zoomTo(5F))
            aMap?.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(p0.latitude, p0.longitude)))
        }
    }

    /**
     * The first fix creates the marker and two circles; later fixes only move them and update
     * their radius, which is the fix accuracy in metres.
     */
    private fun addLocationMarker(aMapLocation: AMapLocation) {
        val currentLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
        // 精度
        val accuracy = aMapLocation.accuracy.toDouble()
        if (locMarker == null) {
            locMarker = addMarker(currentLatLng)
            // Stores the new marker's id in Carry.mMarkerMyId.
            Carry.mMarkerMyId = locMarker !!.id
            if (mSensorHelper != null) {
                mSensorHelper !!.setCurrentMarker(locMarker)
            }
            // The outline circle has a 5px stroke with a 100-alpha fill, and the fill circle has
            // no stroke with a 70-alpha fill, at the same centre and radius.
            accuracyCircle = aMap !!.addCircle(CircleOptions().center(currentLatLng).fillColor(Color.argb(100, 255, 218, 185)).radius(accuracy).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(5f))
            accuracyFillCircle = aMap !!.addCircle(CircleOptions().center(currentLatLng).fillColor(Color.argb(70, 255, 218, 185)).radius(accuracy).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(0f))
        } else {
            locMarker !!.position = currentLatLng
            accuracyCircle !!.center = currentLatLng
            accuracyCircle !!.radius = accuracy
            accuracyFillCircle !!.center = currentLatLng
            accuracyFillCircle !!.radius = accuracy
        }
    }

    private fun addMarker(point: LatLng): Marker {
        var icon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.navi_map_gps_locked))
        // An anchor of (0.5, 0.5) centres the icon on the point rather than resting its bottom
        // edge there.
        return aMap!!.addMarker(MarkerOptions().position(point).icon(icon).anchor(0.5f, 0.5f))
    }
}
