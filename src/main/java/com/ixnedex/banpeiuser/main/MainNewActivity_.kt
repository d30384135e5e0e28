/*
 * Runs the main booking screen: a map that follows the device's location, a side drawer, a
 * sliding-up panel, car-group tabs, ad lists and start/end address pickers. The presenter
 * MainPNew_ drives the screen through the IMainVNew_ callbacks, and user actions go back to it
 * from onClick and the tab and grid listeners. Location fixes reach onLocationChanged, which
 * updates the map's location dot, the accuracy circles and, on the first fix only, the camera.
 * Each finished camera move reverse-geocodes the new centre and bounces a marker pinned to the
 * screen centre. Choosing an end address launches InstantCarActivity with the order time, both
 * addresses and the selected tab index. Markers, the booking mode flag, the tab index and the last
 * camera centre are fields shared across these paths.
 */
package com.ixnedex.banpeiuser.main

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.SimpleAdapter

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
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.belsara.Carry
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.location.LocationManager
import com.ixnedex.banpeiuser.main.ExpAdapter.BasePActivity_
import com.ixnedex.banpeiuser.main.utils.SensorEventHelper
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.RuleEntity
import com.ixnedex.banpeiuser.ui.activity.CustomerNewActivity
import com.ixnedex.banpeiuser.ui.activity.InstantCarActivity
import com.ixnedex.banpeiuser.ui.slidinguppanel.SlidingUpPanelLayout
import com.ixnedex.banpeiuser.ui.widget.ChoiceTimeDialog
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import com.squareup.picasso.Picasso

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_main_new_.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Acts as the view for MainPNew_, as the map's location source, as the AMap location listener and
 * as the EasyPermissions callback target, so the map and the permission library call straight into
 * this class.
 */
class MainNewActivity_ : BasePActivity_<MainPNew_>(), IMainVNew_, View.OnClickListener,
        AMapLocationListener, LocationSource, AMap.OnMapClickListener, EasyPermissions.PermissionCallbacks {


    /**
     * Tapping the map hides rlImage; onCameraChange hides it too while the map moves.
     */
    override fun onMapClick(p0: LatLng?) {
        rlImage.visibility = View.GONE
    }

    /**
     * Position of the selected car-group tab, set in onTabSelected and passed to
     * InstantCarActivity as "carGroupIndex".
     */
    var currentIndex: Int = 0

    //    适配器
    private var bottomAdapter: RecyclerAdapter<AdEntity>? = null
    private val interpolator1 = LinearInterpolator()//匀速插值器

    /**
     * Assigned in initialize through getView; setTablayoutByCarGroupName reads it, so presenter
     * callbacks that fill the tabs must come after initialize.
     */
    private lateinit var tab_layout: TabLayout

    /**
     * Set by activate and cleared by deactivate; onLocationChanged passes each good fix to it so
     * the map can draw its own location dot.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var aMap: AMap? = null
    private var isNetSetWorkMan = true
    /**
     * True until the first successful fix, which alone zooms and centres the camera; later fixes
     * only move the marker and circles.
     */
    var isFirstLoc = true
    /**
     * Created on the first fix by addLocationMarker and moved on later fixes; destroyed in
     * onDestroy.
     */
    var locMarker: Marker? = null
    /**
     * Latest good fix; main_location_icon animates the camera to it, or shows a toast while it is
     * still null.
     */
    var mLatLng: LatLng? = null
    /**
     * Created and started in location(); onDestroy destroys it.
     */
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null

    private val buffer: StringBuilder? = null

    var dialog: ChoiceTimeDialog? = null
    /**
     * Chooses the "ordertime" extra in setEndAdd: the subscribe button and setCarryTime set it to
     * true, the now button and setTimeCancle set it to false.
     */
    var isSubscribeTime: Boolean = false // false代表立即用车 true代表预约用车

    internal var id: String? = null

    /***************车主招聘图标 */
    private val icons = intArrayOf(R.mipmap.recommend_prizes, R.mipmap.car_owner_recruitment, R.mipmap.coupon_package_icon)

    /**
     * Matched by index with icons: setSlidmenuListener loops over icons.indices and reads text[i],
     * so both arrays need the same length.
     */
    private val text = arrayOf("推荐有奖", "车主招募", "优惠券包")

    /**
     * Created and registered in location(); onPause unregisters it, detaches its marker and sets
     * the field to null, and onResume registers it again only while it is non-null.
     */
    var mSensorHelper: SensorEventHelper? = null

    /**
     * lateinit: reading it before setchangeLocalMarker or setStartLatLng throws. setEndlatLng
     * reads it only when mMarkerStart is non-null, and both of those setters assign it before
     * creating mMarkerStart.
     */
    lateinit var startLatlng:LatLng

    lateinit var endLatlng: LatLng

    /**
     * Start and end flags on the map; setStartLatLng and setEndlatLng remove the old flag before
     * adding a new one.
     */
    var mMarkerStart: Marker? = null

    var mMarkerEnd: Marker? = null


    /**
     * Camera centre after the last finished camera move. setEndlatLng uses it in place of the
     * start point when there is no start marker, and it throws if no camera move has finished yet.
     */
    lateinit var mChangeLatLng: LatLng

    /**********刷新控件状态Handler***************/

    private val handler = object : Handler() {
        // A message whose what is 2090 clears tvBDShangQiao when it holds text; the check for null
        // and for that code keeps every other message from touching the view.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            if (msg != null && msg.what == 2090) {
                //刷新控件状态
                if ((tvBDShangQiao.text.length) > 0)
                    tvBDShangQiao.text = ""
            }
        }
    }

    /**
     * Builds the presenter with this activity as its view.
     */
    override fun creatPresenter(): MainPNew_ {
        return MainPNew_(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_main_new_
    }

    /**
     * An AMap MapView must get the activity's lifecycle calls forwarded to it. This one, with
     * onResume, onPause and onDestroy below, keeps mapViewMain in step, and the saved state goes
     * to it here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapViewMain.onCreate(savedInstanceState)


    }


    override fun onStart() {
        super.onStart()

    }

    /**
     * Order matters: permissions are requested first on API 23 and up, then the status bar is
     * styled, then the map is set up (setMainAMqap also starts location updates), and only after
     * that come the geocoder, drawer grid, panel animations, tab listener and click registration.
     */
    override fun initialize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            easyRequestPermission()
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)   //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .navigationBarColor(R.color.two_fragmen)
                .init()


        /**************地图*************************************************************************************************************************************/
        setMainAMqap()
        // Centres the camera at zoom 19 on the location that LocationManager already holds, if it
        // has one.
        moveLocation()

        // Created after the camera listener is attached; onCameraChangeFinish calls the geocoder
        // with ?., so a camera move that finishes before this line skips the reverse geocode.
        setGrocodeSearch()

        /***** 1 设置数据源 */
        setSlidmenuListener()

        setSlidingUpPanelLayoutListener()
        // Same view id as the synthetic tablayout_car_group_name that choiceCarGroupTablayout
        // uses, so the listener and the tabs sit on one TabLayout.
        tab_layout = getView(R.id.tablayout_car_group_name)
        choiceCarGroupTablayout()
        registerOnClick(
                main_head_left_btn,
                current_city_text,
                main_right_btn,
                imgUser,
                tvmainName,
                tvOrder,
                my_message,
                tvCustomer,
                tvFeedback,
                tvSetting,
                main_closed_icon,
                main_location_icon,
                invitation_to_vote_btn,
                now_btn,
                subscribe_btn,
                tvStartAddress,
                tvEndAddress,
                layoutTime,
                imgClose
        )
    }


    private var artifical:String = "" //是否启用人工系统
    override fun setXYxSwitch(openOrClose: Boolean) {
    }

    override fun setGuide() {
    }

    override fun setTabs(entities: List<RuleEntity>) {
    }

    override fun setTime(time: String) {
    }

    /**
     * Hands the reminder strings to remind_text to show.
     */
    override fun setReminderType(reminder: List<String>) {
        remind_text.setData(reminder)
    }

    override fun ChangeAddressDis() {

    }

    /**
     * Shows the loading indicator; both geocoder callbacks in setGrocodeSearch call disLoading to
     * hide it.
     */
    override fun ChangAddressShow() {
        showLoading()
    }

    /**
     * Destroys both route flags whatever isShow is.
     */
    override fun showOrderNow(isShow: Int) {
        mMarkerStart?.destroy()
        mMarkerEnd?.destroy()
    }

    /**
     * Appends the character "0" to the presenter's time string before showing it, and switches to
     * reservation mode.
     */
    override fun setCarryTime(time: String) {
        tvTime.text = time + "0"
        isSubscribeTime = true
    }

    /**
     * Puts the screen back into immediate mode with the same styling the now button applies:
     * now_btn filled, subscribe_btn outlined, time row hidden.
     */
    override fun setTimeCancle(noTimer: String) {
        isSubscribeTime = false
        now_btn.setTextColor(resources.getColor(R.color.text_white))
        now_btn.setBackgroundResource(R.mipmap.main_ract_red)
        subscribe_btn.setTextColor(resources.getColor(R.color.text_red))
        subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
        layoutTime.visibility = (View.GONE)
    }

    override fun setTimeTv(isVisiable: Boolean) {
        if (isVisiable) {
            layoutTime.visibility = View.VISIBLE
        } else {
            layoutTime.visibility = View.GONE
        }

    }

    /**
     * true shows the ad list at once. false animates it into main_right_btn and hides it when
     * done. With default pivots at half a view's size, an ad list 600 px wide and a button 100 px
     * wide give targetX = 300 - 50 = 250. Over 1000 ms with a bounce, the list shrinks to scale 0
     * and alpha 0.2 while the button pulses to 2x and back.
     */
    override fun setAdLayoutVisible(flag: Boolean) {
        if (flag) {
            rlAdList.visible()
        } else {
            val set = AnimatorSet()
            val targetX = rlAdList.pivotX - main_right_btn.pivotX
            val targetY = main_right_btn.pivotY - rlAdList.pivotY
            /********BounceInterpolator():在目标值附近弹跳的接口。 用于控制特定动画效果，通过系数变化。*/
            set.interpolator = BounceInterpolator()
            set.playTogether(
                    ObjectAnimator.ofFloat(rlAdList, "translationX", 0f, targetX),
                    ObjectAnimator.ofFloat(rlAdList, "translationY", 0f, targetY),
                    ObjectAnimator.ofFloat(rlAdList, "scaleX", 1f, 0f),
                    ObjectAnimator.ofFloat(rlAdList, "scaleY", 1f, 0f),
                    ObjectAnimator.ofFloat(rlAdList, "alpha", 1f, 0.2f),
                    ObjectAnimator.ofFloat(main_right_btn, "scaleX", 1f, 2f, 1f),
                    ObjectAnimator.ofFloat(main_right_btn, "scaleY", 1f, 2f, 1f)
            )
            set.duration = 1000
            set.start()
            // Added after start(), which still works because onAnimationEnd fires about 1000 ms
            // later; setting GONE there stops the shrunken view from taking touches.
            set.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rlAdList.gone()
                }

            })
        }
    }

    /**
     * Local extension helpers, visible only inside this activity.
     */
    fun View.gone() {
        visibility = View.GONE
    }

    fun View.visible() {
        visibility = View.VISIBLE
    }

    override fun setCurrentAddress(currentAdd: String) {
        current_city_text.text = currentAdd
    }

    /**
     * Both addresses must be non-null, or the !! throws. The run on LatLng.CREATOR only scopes the
     * constructor call, so the result is a plain LatLng.
     */
    override fun setchangeLocalMarker(startAdd: AddressEntity?, endAdd: AddressEntity?) {
        startLatlng = LatLng.CREATOR.run {
            LatLng(startAdd!!.getLat(), startAdd.getLng())
        }
        endLatlng = LatLng.CREATOR.run {
            LatLng(endAdd!!.getLat(), endAdd.getLng())
        }

        // Needs aMap, which setMainAMqap assigns; calling this before initialize would throw on
        // the !!.
        mMarkerStart = aMap!!.addMarker(MarkerOptions()
                .position(startLatlng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.start_add)))
        mMarkerEnd = aMap!!.addMarker(MarkerOptions()
                .position(endLatlng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.end_add)))
    }

    /**
     * Removes and destroys any old start flag and nulls the field before adding the new one, so
     * this method leaves exactly one start flag.
     */
    override fun setStartLatLng(latlng: LatLng) {
        if (mMarkerStart != null) {
            mMarkerStart!!.remove()
            mMarkerStart!!.destroy()
            mMarkerStart = null
        }
        startLatlng = latlng
        //A起点旗帜
        mMarkerStart = aMap!!.addMarker(MarkerOptions()
                .position(latlng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.start_add)))

    }

    /**
     * Choosing an end point also removes the screen-centre marker. The camera is then framed on
     * two points: the start point and the end when a start flag exists, or else the last camera
     * centre and the end.
     */
    override fun setEndlatLng(end: LatLng) {
        //清除原来的旗帜
        marker?.remove()
        marker?.destroy()
        mMarkerEnd?.remove()
        mMarkerEnd?.destroy()


        mMarkerEnd = aMap!!.addMarker(MarkerOptions()
                .position(end)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.end_add)))
        if (mMarkerStart != null && mMarkerEnd != null) {

            val list = ArrayList<LatLng>()
            list.add(startLatlng)
            list.add(end)
            getBounds(list)
            zoomToSpanWithCenter(list)
        } else if (mMarkerEnd != null) {
            // Reached only without a start flag, since mMarkerEnd was just assigned; mChangeLatLng
            // stands in for the start point.
            val list = ArrayList<LatLng>()
            list.add(mChangeLatLng)
            list.add(end)
            getBounds(list)
            zoomToSpanWithCenter(list)
        }
    }

    /**
     * Shows the start address text.
     */
    override fun setStartAdd(startAdd: String) {
        tvStartAddress?.text = startAdd
    }

    /**
     * Shows the end address and at once opens InstantCarActivity. "ordertime" is the tvTime text
     * in reservation mode, and otherwise a fixed literal. The presenter's start and end addresses
     * must both be non-null for the !! calls. The list from mutableListOf is a
     * java.util.ArrayList, which makes the Serializable cast succeed.
     */
    override fun setEndAdd(endAdd: String) {
        tvEndAddress?.text = endAdd
        val intent = Intent(this@MainNewActivity_, InstantCarActivity::class.java)

        if (isSubscribeTime) {
            intent.putExtra("ordertime", TextUtil.getText(tvTime))
        } else {
            intent.putExtra("ordertime", "现在")
        }
        val list = mutableListOf<AddressEntity>()
        list.add(presenter.getStartAdd()!!)
        list.add(presenter.getEndAdd()!!)
        intent.putExtra("starAddAndendAdd", list as Serializable)
        intent.putExtra("carGroupIndex", currentIndex)
        startActivity(intent)
    }

    /**
     * Always reports the switch as off.
     */
    override fun getXyxSwitch(): Boolean {
        return false
    }


    /**
     * Closes every open drawer of drawerLayout.
     */
    override fun closeDrawers() {
        drawerLayout.closeDrawers()
    }

    /**
     * Routes the view's clicks to onClick.
     */
    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }

    /**
     * 设置头像 公司名称等数据
     */
    override fun setUserView(imgUrl: String, map: Int, userName: String?) {
        // map is a drawable resource id for the company logo, and 0 clears the logo. Picasso shows
        // the default avatar while loading and on failure, and a null name shows as empty text.
        when (map) {
            0 -> imgCompany.setImageDrawable(null)
            else -> imgCompany.setImageResource(map)
        }
        Picasso.with(this).load(imgUrl)
                .placeholder(R.mipmap.touxiang_yellow_icon)
                .error(R.mipmap.touxiang_yellow_icon)
                .into(imgUser)
        tvmainName.text = userName ?: ""
    }

    override fun setAdList(adItemImgList: List<String>) {
        bannerLayout.setViewUrls(adItemImgList)
        // The page indicator appears only for two or more images, and tapping a banner item hands
        // it to the presenter.
        bannerLayout.setIndicatorVisible(adItemImgList.size > 1)
        bannerLayout.setOnBannerItemClickListener { presenter.clickAdItem(it) }

    }

    /**
     * Selecting a tab stores its position and asks the presenter for that group's bottom ads.
     * onTabReselected does nothing, so tapping the current tab does not reload.
     */
    fun choiceCarGroupTablayout() {
        tablayout_car_group_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentIndex = tab.position
                presenter.getBottomeAd(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Each call builds a new adapter. A one-column vertical StaggeredGridLayoutManager lays the
     * ads out as a plain list, and only the item at position 0 gets a fixed 144 dp height and full
     * width.
     */
    override fun setBottomAdList(mBottomAdItemList: MutableList<AdEntity>) {
        bottom_ad_recyclerview.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        bottomAdapter = object : RecyclerAdapter<AdEntity>(R.layout.activity_main_new_bottom_ad_item) {

            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val bottom_ad_img_layout = (holder.getView(R.id.bottom_ad_img_layout) as CardView)
                val layoutParams = bottom_ad_img_layout.layoutParams

                if (position == 0) {
                    // Example: at density 2.0, dip2px gives 144 * 2 + 0.5 = 288.5, which truncates
                    // to 288 px.
                    layoutParams.height = dip2px(this@MainNewActivity_, 144f)
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    bottom_ad_img_layout.layoutParams = layoutParams
                }




                val view = holder.getView(R.id.bottom_ad_img) as ImageView
                // datas holds the list set at the end of this method, so every element is an
                // AdEntity.
                val url = (datas[position] as AdEntity).pictureUrl
                Picasso.with(context).load(url).into(view)
            }

        }
        // Reads the captured mBottomAdItemList, the same list given to datas, and opens the link
        // in the web activity only when it is non-null.
        bottomAdapter?.setOnItemClickListener { _, i ->
            if (mBottomAdItemList[i].link != null)
                mBottomAdItemList[i].link?.apply { ActJump.toWebActivity(this@MainNewActivity_, "", this) }

        }
        bottom_ad_recyclerview.adapter = bottomAdapter
        // Data is set after the adapter is attached to the RecyclerView.
        bottomAdapter?.datas = mBottomAdItemList

    }

    /**
     * Rebuilds the tabs, one per group; carGroupDataInfo must be non-null. Adding the first tab to
     * an empty TabLayout selects it, so the listener fires for position 0. More than 4 groups
     * gives scrolling tabs (5 groups scroll, 4 are fixed).
     */
    override fun setTablayoutByCarGroupName(cargrouplist: CarGroupInfoEntity) {
        tab_layout.removeAllTabs()
        for (entity in cargrouplist.carGroupDataInfo!!) { //添加tab
            tab_layout.addTab(tab_layout.newTab().setText(entity.cName))

        }

        if (cargrouplist.carGroupDataInfo.size > 4) { // 字体大 标签多使用滑动选项卡
            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE)
        } else { //否则使用固定选项卡
            tab_layout.setTabMode(TabLayout.MODE_FIXED)

        }
    }


    /**
     * Dispatches clicks from the views passed to registerOnClick or registerView. Several of them
     * only forward to the presenter or to ActJump.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.current_city_text -> ActJump.toSelectCity(this@MainNewActivity_)
            // The drawer opens only for a user the presenter reports as online; anyone else goes
            // to login.
            R.id.main_head_left_btn -> {
                if (presenter.getUsertOnline())
                    drawerLayout.openDrawer(Gravity.START)
                else
                    ActJump.toLoginActivity(this@MainNewActivity_)
            }
            R.id.main_right_btn -> ActJump.toPriceRule(this@MainNewActivity_)
            // Recentres on the last fix, or toasts when no fix has arrived yet.
            R.id.main_location_icon -> {
                if (mLatLng != null)
                    aMap!!.animateCamera(CameraUpdateFactory.newLatLng(mLatLng))
                else
                    ToastUtils.showShort(this@MainNewActivity_, "您没有获取到定位！")
            }
            R.id.tvmainName, R.id.imgUser -> presenter.toUserData()
            R.id.tvOrder -> presenter.toMyOrder()
            R.id.my_message -> presenter.toMessage()
            R.id.tvCustomer -> ActJump.toMakeCustomer(this@MainNewActivity_, CustomerNewActivity::class.java)
            R.id.tvFeedback -> presenter.toFeedback()
            R.id.tvSetting -> presenter.toSetting()
            // The close icon collapses the panel, and the panel listener then restores the header
            // and the location icon.
            R.id.main_closed_icon -> sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED)
            // Styles subscribe as selected and asks the presenter to pick a time before marking
            // reservation mode.
            R.id.subscribe_btn -> {
                subscribe_btn.setTextColor(resources.getColor(R.color.text_white))
                subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red)
                now_btn.setTextColor(resources.getColor(R.color.text_red))
                now_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
                presenter.makeTime()
                isSubscribeTime = true
            }
            // Mirrors setTimeCancle: immediate mode, now button filled, time row hidden.
            R.id.now_btn -> {
                now_btn.setTextColor(resources.getColor(R.color.text_white))
                now_btn.setBackgroundResource(R.mipmap.main_ract_red)
                subscribe_btn.setTextColor(resources.getColor(R.color.text_red))
                subscribe_btn.setBackgroundResource(R.mipmap.main_ract_red_line)
                layoutTime.visibility = (View.GONE)
                isSubscribeTime = false
            }
            R.id.tvStartAddress -> presenter.getStartAddress()
            R.id.tvEndAddress -> presenter.getEndAddress()
            R.id.layoutTime -> presenter.makeTime()
            // Runs the shrink animation from setAdLayoutVisible.
            R.id.imgClose -> setAdLayoutVisible(false)

        }

    }

    /**
     * Builds two 300 ms header animations from head_layout's current left and top. With t = 0, the
     * up animation runs y from 0 to -339 and the down animation runs y from -339 to 0. The panel
     * listener then uses them to hide or show the header.
     */
    private fun setSlidingUpPanelLayoutListener() {
        val l = head_layout.left
        val t = head_layout.top
        up_translate = TranslateAnimation(
                // fromXDelta, toXDelta, fromYDelta, toYDelta
                l.toFloat(), l.toFloat(), t.toFloat(), (t - 339).toFloat())// 向上
        up_translate!!.duration = 300
        down_translate = TranslateAnimation(
                l.toFloat(), l.toFloat(), -339f, t.toFloat())// 向下

        down_translate!!.duration = 300


        // panelState records the state a drag started from, so the end of a drag can tell a real
        // open or close from a bounce back.
        sliding_layout.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {

            override fun onPanelSlide(panel: View, slideOffset: Float) {

            }

            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                //                如果从折叠到滑动 则点击了滑动按钮
                if (previousState === SlidingUpPanelLayout.PanelState.COLLAPSED && newState === SlidingUpPanelLayout.PanelState.DRAGGING) {
                    // Collapsed to dragging: remember COLLAPSED and hide the header as the panel
                    // starts to open.
                    panelState = previousState
                    head_layout.startAnimation(up_translate)
                    head_layout.visibility = View.GONE

                }
                // 如果从拖动到展开  则滑动到全部状态了
                if (previousState === SlidingUpPanelLayout.PanelState.DRAGGING && newState === SlidingUpPanelLayout.PanelState.EXPANDED) {

                    // Fully expanded: swap the location icon for the close icon.
                    main_location_icon.visibility = View.GONE
                    main_closed_icon.visibility = View.VISIBLE
                    // A drag that began EXPANDED and ended EXPANDED showed the header on the way,
                    // so the header is hidden again.
                    if (panelState === newState) {
                        head_layout.startAnimation(up_translate)
                        head_layout.visibility = View.GONE
                    }
                }
                //                如果从展开到拖动 则是点击了滑动按钮
                if (previousState === SlidingUpPanelLayout.PanelState.EXPANDED && newState === SlidingUpPanelLayout.PanelState.DRAGGING) {
                    // Expanded to dragging: remember EXPANDED and bring the header back.
                    panelState = previousState
                    head_layout.startAnimation(down_translate)
                    head_layout.visibility = View.VISIBLE

                }
                //                如果从拖动到折叠 则点击了滑动按钮到下部
                if (previousState === SlidingUpPanelLayout.PanelState.DRAGGING && newState === SlidingUpPanelLayout.PanelState.COLLAPSED) {

                    main_location_icon.visibility = View.VISIBLE
                    main_closed_icon.visibility = View.GONE
                    // A drag that began COLLAPSED and ended COLLAPSED hid the header at its start,
                    // so the header is shown again.
                    if (panelState === newState) {
                        head_layout.startAnimation(down_translate)
                        head_layout.visibility = View.VISIBLE
                    }
                }

            }
        })
    }

    /**
     * Builds one map per drawer grid item, with keys "image" and "text" bound to the views image
     * (from com.belsara.R) and text in each row. Clicks are chosen by grid position.
     */
    private fun setSlidmenuListener() {
        data_list = ArrayList()
        for (i in icons.indices) {
            val map = HashMap<String, Any>()
            map["image"] = icons[i]
            map["text"] = text[i]
            (data_list as ArrayList<Map<String, Any>>).add(map)
        }

        /******* 2 新建适配器 */
        adapter = SimpleAdapter(this@MainNewActivity_, data_list, R.layout.include_slidmenu_new_bottom_item,
                arrayOf("image", "text"), intArrayOf(com.belsara.R.id.image, R.id.text))
        gridView.adapter = adapter
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            when (i) {
                0 -> ActJump.toRecommend(this@MainNewActivity_)
                // Opens the web activity on a page under Carry.url.
                1 -> ActJump.toWebActivity(this@MainNewActivity_, "邀请加入", "${Carry.url}h5/d/driver.html?DriverCode=")
                2 -> presenter.toCoupon()
                3 -> {
                    // This branch needs a user online; otherwise it goes to login.
                    if (presenter.getUsertOnline())
                        presenter.InvoicingService()
                    else
                        ActJump.toLoginActivity(this@MainNewActivity_)
                }
            }
        }
    }

    /**
     * Both callbacks first call disLoading, matching the showLoading in ChangAddressShow. Reverse
     * results come from onCameraChangeFinish, and forward results move the camera to the first
     * match.
     */
    private fun setGrocodeSearch() {
        geocoderSearch = GeocodeSearch(this@MainNewActivity_)
        geocoderSearch?.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {

                disLoading()
                // A failed search or a missing address is ignored. With no POIs nearby, poiItem
                // is cleared.
                if (rCode != AMapException.CODE_AMAP_SUCCESS) return
                val address = regeocodeResult?.regeocodeAddress ?: return
                val pois = address.pois
                poiItem = pois?.firstOrNull()
                val s = tvEndAddress.text
                s.length
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {


                disLoading()
                val latLonPoint = geocodeResult.geocodeAddressList[0].latLonPoint
                // movePoint frames the match at zoom 19.
                movePoint(latLonPoint.latitude, latLonPoint.longitude)
            }
        })
    }

    /**
     * Camera target when the map finished loading; zoomToSpanWithCenter uses it as the centre, and
     * reading it before the map loads throws.
     */
    lateinit var firstLatLng: LatLng

    /**
     * Uses this activity as the location source, so the map calls activate and deactivate, and
     * hides the map's own location button in favour of main_location_icon. Location updates start
     * at the end, in location().
     */
    private fun setMainAMqap() {
        aMap = mapViewMain.map
        aMap?.uiSettings?.isZoomControlsEnabled = true   //显示右下放大缩小按钮
        aMap!!.setMyLocationStyle(MyLocationStyle())
        aMap!!.isMyLocationEnabled = true
        aMap?.setLocationSource(this)//设置定位监听
        aMap?.uiSettings?.isMyLocationButtonEnabled = false//设置默认定位按钮 是否显示
        aMap?.setOnMapClickListener(this@MainNewActivity_)
        aMap!!.setOnMyLocationChangeListener { }


        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {

            // Fires during camera movement; hides rlImage.
            override fun onCameraChange(p0: CameraPosition?) {
                rlImage.visibility = View.GONE

            }

            // Reverse-geocodes the new centre within a 200 m radius, with the result going to
            // onRegeocodeSearched, then stores that centre and bounces the centre marker.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                val regeocodeQuery = RegeocodeQuery(LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 200f, GeocodeSearch.AMAP)
                geocoderSearch?.getFromLocationAsyn(regeocodeQuery)
                mChangeLatLng = LatLng.CREATOR.run {
                    LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude)
                }
                startJumpAnimation()


            }

        })
        // Once the map has loaded, the camera target is known, so it is stored and the fixed
        // centre marker is added.
        aMap?.setOnMapLoadedListener {
            firstLatLng = aMap?.getCameraPosition()?.target as LatLng


            addMarkerInScreenCenter()
        }

        location()
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    fun addMarkerInScreenCenter() {

        // Turns the camera target into screen pixels. setPositionByPixels pins the marker to that
        // pixel so it stays at screen centre while the map pans, the 0.5 anchor centres the icon,
        // and zIndex 1 draws it above other markers.
        val latLng = aMap?.cameraPosition?.target as LatLng
        val point = aMap?.projection?.toScreenLocation(latLng)

        marker = aMap?.addMarker(MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start_add))
        )
        //        设置Marker在屏幕上,不跟随地图移动
        marker?.zIndex = 1f
        marker?.setPositionByPixels(point!!.x, point.y)
    }


    /**
     * Screen-centre marker; null until the map loads, and removed by setEndlatLng.
     */
    var marker: Marker? = null// 有跳动效果的marker对象

    /**
     * 给marker添加跳动动画
     */
    fun startJumpAnimation() {

        // Skips the bounce until addMarkerInScreenCenter has run.
        if (marker == null) {
            return
        }
        //根据屏幕距离计算需要移动的目标点
        val latLng = marker!!.getPosition()


        // Lifts the marker's screen point by 125 dp and maps it back to a LatLng as the bounce
        // peak. At density 2, dip2px gives 250 px, so y 800 becomes 550.
        val point = aMap?.projection?.toScreenLocation(latLng)
        point!!.y -= dip2px(this@MainNewActivity_, 125f)
        val target = aMap?.projection
                ?.fromScreenLocation(point)
        //使用TranslateAnimation,填写一个需要移动的目标点
        val animation = com.amap.api.maps.model.animation.TranslateAnimation(target)
        // A triangle curve: 0 maps to 0, 0.25 to 0.5, 0.5 to 1, 0.75 to 0.5 and 1 to 0, so over
        // 600 ms the marker reaches the peak and lands back where it started.
        animation.setInterpolator(Interpolator { input ->
            // 前半程上升，后半程回落
            if (input <= 0.5f) input * 2 else (1 - input) * 2
        })
        //整个移动所需要的时间
        animation.setDuration(600)
        //设置动画
        marker?.setAnimation(animation)
        //开始动画
        marker?.startAnimation()

    }

    /**
     * Adding 0.5 before truncation rounds positive values. 125 dp at density 1.5 gives 187.5 + 0.5
     * = 188.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }


    /**************定位结果回调************************************************ */
    var mLocationNumber = 0
    /**
     * A fix with errorCode 0 updates the map. Failures raise a counter that is never reset and
     * stops at 15. A toast appears when a failure finds the counter at 4, 9 or 14, which is the
     * 5th, 10th and 15th failure, and none after that.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                amapLocation.locationType//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.latitude//获取纬度
                amapLocation.longitude//获取经度
                amapLocation.accuracy//获取精度信息
                amapLocation.address//地址，如果option中设置isNeedAddress为false，则没有此结果
                amapLocation.country//国家信息
                amapLocation.province//省信息
                amapLocation.city//城市信息
                amapLocation.district//城区信息

                // Lets the map draw its location dot through the listener from activate.
                mListener?.onLocationChanged(amapLocation)// 显示系统小蓝点
                mLatLng = LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())
                addLocationMarker(amapLocation)
                // The first fix zooms to 17 and then centres on it.
                if (isFirstLoc) {
                    aMap?.moveCamera(CameraUpdateFactory.zoomTo(17f))
                    aMap!!.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())))
                    buffer?.append(amapLocation.getCountry() + amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getProvince()
                            + amapLocation.getDistrict() + amapLocation.getStreet())
                    isFirstLoc = false

                }

            } else {
                when (mLocationNumber) {
                    4 -> ToastUtils.showShort(this@MainNewActivity_, "定位失败")
                    9 -> ToastUtils.showShort(this@MainNewActivity_, "定位失败,请打开定位权限")
                    14 -> ToastUtils.showShort(this@MainNewActivity_, "定位失败，请打开定位权限")
                }
                if (mLocationNumber < 15) mLocationNumber += 1

            }
        }
    }

    /**
     * The map calls this when it stops using the location source; later fixes skip the dot update
     * through ?.
     */
    override fun deactivate() {
        mListener = null
    }

    /**
     * The map calls this with its listener; a null argument would throw on the !!.
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = onLocationChangedListener!!
    }

    /**
     * Centres on the location LocationManager holds, or posts message 9090 to handler after 1000
     * ms when it has none.
     */
    private fun moveLocation() {
        val aMapLocation = LocationManager.instance.aMapLocation
        if (aMapLocation == null) {
            handler.sendEmptyMessageDelayed(9090, 1000)
        } else {
            movePoint(aMapLocation.latitude, aMapLocation.longitude)
        }
    }


    /***************添加定位的marker*****************************************/
    private fun addLocationMarker(loc: AMapLocation) {

        // The first call creates the marker and two circles at the accuracy radius. Later calls
        // only move them and resize the circles. ac and c are created together with locMarker, so
        // the !! calls hold whenever locMarker is set.
        val temp = LatLng(loc.latitude, loc.longitude)
        val accuracy = loc.accuracy
        if (locMarker == null) {
            locMarker = addMarker(temp)
            // The marker id is published through Carry.mMarkerMyId.
            Carry.mMarkerMyId = locMarker!!.id
            mSensorHelper?.setCurrentMarker(locMarker)//定位图标旋转
            // Both circles share centre and radius. ac has a 5 px stroke and fill alpha 100 of
            // 255, about 39% opaque; c has no stroke and alpha 70, about 27%.
            ac = aMap!!.addCircle(
                    CircleOptions().fillColor(Color.argb(100, 255, 218, 185))
                            .radius(accuracy.toDouble()).center(temp).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(5f)
            )
            c = aMap!!.addCircle(
                    CircleOptions().fillColor(Color.argb(70, 255, 218, 185))
                            .radius(accuracy.toDouble()).center(temp).strokeColor(Color.argb(255, 255, 228, 185)).strokeWidth(0f)
            )

        } else {
            locMarker!!.position = temp
            ac!!.center = temp
            ac!!.radius = accuracy.toDouble()
            c!!.center = temp
            c!!.radius = accuracy.toDouble()
        }
    }


    private var ac: Circle? = null
    private var c: Circle? = null

    /**
     * Builds the marker from a drawable bitmap with its centre anchored on the point.
     */
    private fun addMarker(latlng: LatLng): Marker {
        val icon = BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(this.resources, R.drawable.navi_map_gps_locked))

        return aMap!!.addMarker(MarkerOptions().position(latlng).icon(icon).anchor(0.5f, 0.5f))
    }


    /**************定位**************************************************************** */

    private fun location() {
        //初始化定位
        mlocationClient = AMapLocationClient(this@MainNewActivity_)
        //设置定位回调监听
        mlocationClient!!.setLocationListener(this)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        // Asks for address fields in each result and for repeated fixes instead of a single one.
        mLocationOption!!.setNeedAddress(true)
        mLocationOption!!.setOnceLocation(false)
        //给定位客户端对象设置定位参数
        mlocationClient!!.setLocationOption(mLocationOption)
        //启动定位
        mlocationClient!!.startLocation()
        // The sensor helper starts here, after location updates start; addLocationMarker later
        // hands it the marker to rotate.
        mSensorHelper = SensorEventHelper(this@MainNewActivity_)
        if (mSensorHelper != null) {

            mSensorHelper!!.registerSensorListener()

        }
    }

    /**
     * Panel state a drag started from; see the panel listener.
     */
    internal var panelState: SlidingUpPanelLayout.PanelState? = null
    private var geocoderSearch: GeocodeSearch? = null
    /**
     * First POI near the last reverse-geocoded centre, or null when none was returned.
     */
    private var poiItem: PoiItem? = null

    internal var up_translate: TranslateAnimation? = null
    internal var down_translate: TranslateAnimation? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast.
     */
    private var lastBack: Long = 0
    /**
     * 左侧滑动条适配器
     */
    private var adapter: SimpleAdapter? = null
    /**
     * 左侧侧滑菜单数据
     */
    private var data_list: List<Map<String, Any>>? = null
    /**
     * Always collapses the panel first, then uses the press to close an open drawer or the ad
     * list. Otherwise two presses within 3000 ms exit: a press at 10000 shows the toast, and a
     * press at 12500 differs by 2500, so it leaves; a press at 14000 instead shows the toast
     * again.
     */
    override fun onBackPressed() {
        sliding_layout.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED

        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers()
            return
        } else if (drawerLayout.isSelected) {
            drawerLayout.closeDrawers()
            return
        }else if (rlAdList.visibility ==  View.VISIBLE){
            setAdLayoutVisible(false)
            return
        }
        val public = System.currentTimeMillis()
        if (public - lastBack > 3000) {
            val text = resources.getString(R.string.toast_exit)
            showToast(text)
            lastBack = public
        } else {
            super.onBackPressed()
        }
    }



    /**
     * Moves the camera at once, with no animation, to zoom 19.
     */
    private fun movePoint(latitude: Double, longitude: Double) {
        val me = LatLng(latitude, longitude)
        aMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(me, 19f))
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {

        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && once) {

            once = false
        }
    }

    override fun onRestart() {
        super.onRestart()
        mapViewMain.onResume ()
    }
    /**
     * Resumes the map and re-registers the sensor helper when one exists.
     */
    override fun onResume() {
        super.onResume()
        mapViewMain.onResume()
        if (mSensorHelper != null) {
            mSensorHelper!!.registerSensorListener()
        }
    }
    /**
     * Stops sensor updates and unlinks the marker before the map pauses.
     */
    override fun onPause() {
        super.onPause()
        if (mSensorHelper != null) {
            mSensorHelper!!.unRegisterSensorListener()
            mSensorHelper!!.setCurrentMarker(null)//定位图标旋转
            mSensorHelper = null
        }
        mapViewMain.onPause()
    }

    /**
     * Stops the location client and frees the location marker before destroying the map view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mlocationClient != null) {
            mlocationClient!!.onDestroy()
        }
        if (locMarker != null) {
            locMarker!!.destroy()
        }
        mapViewMain.onDestroy()
    }

    /**
     * 根据一定范围的经纬度坐标集合,确定、返回包含所有坐标的显示区域
     * @param bounds 经纬度集合
     */
    private fun getBounds(bounds: List<LatLng>): LatLngBounds {
        // Grows a bounds box to include every point in the list.
        val b = LatLngBounds.builder()
        for (p in bounds) {
            b.include(p)
        }

        return b.build()
    }

    var once = false
    /*zoomToSpanWithCenter方法*/
    fun zoomToSpanWithCenter(pointList: ArrayList<LatLng>) {
        // Does nothing for an empty list or before the map exists. Otherwise it frames the points
        // with 50 px padding, centred on firstLatLng.
        if (pointList.isNotEmpty()) {
            if (aMap == null) {
                return
            }
            val centerpoint = firstLatLng
            val bounds = getLatLngBounds(centerpoint, pointList)
            aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50))
        }
    }

    /** 根据中心点和地图所有标注，计算出能包含所有标注的最小的地图范围  */
    private fun getLatLngBounds(centerpoint: LatLng?, pointList: List<LatLng>): LatLngBounds {
        // Adds each point and its mirror through the centre, so the box stays centred there. For
        // centre (30, 120) and point (30.01, 120.02), the mirror is (29.99, 119.98), the box spans
        // 29.99 to 30.01 by 119.98 to 120.02, and its centre is (30, 120).
        val b = LatLngBounds.builder()
        if (centerpoint != null) {
            for (i in pointList.indices) {
                val p = pointList[i]
                val to = LatLng.CREATOR.run {
                    LatLng(centerpoint.latitude * 2 - p.latitude, centerpoint.longitude * 2 - p.longitude)
                }
                b.include(p)
                b.include(to)
            }
        }

        return b.build()
    }


    /***************复杂权限处理*************************************************/

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO -> for (i in 0 until perms.size) {
                if (perms[i] == Manifest.permission.CAMERA) {

                } else if (perms[i] == Manifest.permission.ACCESS_FINE_LOCATION) {

                } else if (perms[i] == Manifest.permission.ACCESS_COARSE_LOCATION) {

                } else if (perms[i] == Manifest.permission.CALL_PHONE) {

                } else if (perms[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {

                }

            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A denial triggers a new request immediately, which prompts again. A permanent denial
        // opens the app-settings dialog instead.
        if (!EasyPermissions.somePermissionPermanentlyDenied(this, perms)) easyRequestPermission()
        when (requestCode) {
            USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO -> {
                for (i in 0 until perms.size) {
                    if (perms[i] == Manifest.permission.CAMERA) {

                    } else if (perms[i] == Manifest.permission.RECORD_AUDIO) {

                    }
                }
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

                    // Shown only for a permanent denial, with its own request code 10001, apart
                    // from USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO.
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

    /**
     * Hands the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied and re-runs the method annotated with this request code once all of its
     * permissions are granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * EasyPermissions calls this method again once every permission for the request code is
     * granted.
     */
    @AfterPermissionGranted(USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO)
    private fun easyRequestPermission() {
        // Asks for the five permissions with a rationale only when at least one is missing; if all
        // are held, nothing happens.
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {

        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "由于手机有定位和拍照的功能，所以要获取您的权限。",
                    USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO,
                    *perms
            )
        }
    }

    companion object {
        private const val USER_MAIN_RC_CAMERA_AND_RECORD_AUDIO = 10002


        private val LOCAL_PERMISSION = 20
        private val READ_PHONE_STATE = 21
    }


}
