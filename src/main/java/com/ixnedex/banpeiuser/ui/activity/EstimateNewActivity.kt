/*
 * Shows a ride's fare estimate: the car name, a price breakdown, and the trip's start and end on
 * an AMap map, all taken from the launching intent's extras. initialize reads the extras and feeds
 * the list of maps to a RecyclerAdapter. That adapter shows the last map as the total at the
 * bottom, instead of as a row. It then drops a marker at each address and fits the camera around
 * both. initView and addData build an expandable list of five fare questions, each paired with its
 * one answer. The MapView gets onCreate here and the matching resume, pause, save and destroy
 * calls from the overrides below, which keeps its state in step with the activity.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.main.ExpAdapter.CommonExpanListAdapter
import com.ixnedex.banpeiuser.main.utils.ExtimateChild
import com.ixnedex.banpeiuser.main.utils.ExtimateGroup
import com.ixnedex.banpeiuser.main.utils.SuperAdaptationListView
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.BaseNoPActivity
import com.sky.utils.BitmapUtils
import com.sky.widget.ScrollingTextView
import kotlinx.android.synthetic.main.activity_estimate_new.*

class EstimateNewActivity : BaseNoPActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapView needs the saved state passed to it on creation, before its map is used; the zoom
        // buttons are then hidden.
        mapView.onCreate(savedInstanceState)
        mapView.map.uiSettings.setZoomControlsEnabled(false)
    }

    // Groups are added first, then one child list per group index, so groupData and childrenData
    // line up by position.
    private fun addData(adapter: CommonExpanListAdapter<ExtimateChild, ExtimateGroup>) {
        //设置组元素数据
        for (i in 0..4) {
            val group = ExtimateGroup()

            when (i) {
                0 -> group.mExtimaGroup = "打车前看到的预估价为什么和我支付的不一样？"
                1 -> group.mExtimaGroup = "同样的路线，为什么这次打的比以前贵？"
                2 -> group.mExtimaGroup = "高速费、路桥费、停车费需要我来出嘛？"
                3 -> group.mExtimaGroup = "为什么不同时段价格不一样？"
                4 -> group.mExtimaGroup = "我和朋友做“预估价格”小测验为什么会有价格差异？会不会多收我的钱？"
            }

            adapter.groupData.add(group)
        }
        //设置组中条目数据
        for (j in 0 until adapter.groupCount) {
            val children = ArrayList<ExtimateChild>()

            // Only the pass where i equals j adds an item, so group j gets a list holding just
            // answer j. For example, group 2 (the toll question) gets only answer 2, and an index
            // past 4 would get an empty list.
            for (i in 0..4) {
                if (i == j) {
                    val item = ExtimateChild()
                    when (i) {
                        0 -> item.mExtimaChild = "打车前看到是【预估价】，系统会根据当时的路况预估行驶时长、里程计算预估价格，预估价格仅供参考。\n" +
                                "而支付车费是根据行驶实际的【实际时间】和【实际距离】计费的，天气、路况等都会影响实际行驶的时间、距离，从而影响最终车费金额。"
                        1 -> item.mExtimaChild = "不同车型、不同时段（高峰期和平峰期）的路况不同。即使在路线一致的情况下，用车时间段不同、车型不一致、路况不同，都可能和之前打车有价格差异，详情可查看预估明细右上角的“计价/服务”。"
                        2 -> item.mExtimaChild = "您需支付实际行驶过程中产生的高速费、路桥费和停车费，如师傅在过路收费站时为您垫付了，师傅将会在账单中添加相对金额。\n"
                        3 -> item.mExtimaChild = "不同城市、不同时间段的供需状况、交通环境不同，因此有价格差异，详情可查看预估明细右上角的“计价/服务”。"
                        4 -> item.mExtimaChild = "同类车型、同一时段的计费是一样的，新用户/老用户，苹果手机/安卓手机，遵循的都是相同的计价规则。\n" +
                                "用户最终支付的实际车费时由时长、公里数、所需人工数量、大件物品、优惠券等决定的，预估价不是最终支付车费，仅供用户参考。"
                    }

                    children.add(item)
                }
            }

            adapter.childrenData.add(children)
        }

        //刷新ExpandableListView
        adapter.notifyDataSetChanged()
    }

    private fun initView() {
        val adapter = object : CommonExpanListAdapter<ExtimateChild, ExtimateGroup>(this,
                R.layout.frequently_questions_childs, R.layout.frequently_questions_group) {
            override fun getChildView(
                    holder: ViewHolder?,
                    groupPositon: Int,
                    childPositon: Int,
                    isLastChild: Boolean, data: ExtimateChild?
            ) {
                // The as-casts throw if the holder is null, and data!! throws on a null child.
                val txt_child = holder?.getView<TextView>(R.id.qusetoin_child) as TextView
                txt_child.setText(data!!.mExtimaChild)
            }

            override fun getGroupView(
                    holder: ViewHolder?,
                    groupPositon: Int,
                    isExpanded: Boolean, data: ExtimateGroup?
            ) {
                val txt_group = holder?.getView<TextView>(R.id.question_group) as TextView
                val img_g = holder?.getView<ImageView>(R.id.question_icon) as ImageView
                txt_group.text = data?.mExtimaGroup
                // The arrow icon follows the group's expanded state each time the row is rebound.
                img_g.setImageResource(if (isExpanded) R.drawable.ic_arrow_expanded else R.drawable.ic_arrow_uexpanded)
            }

        }

        addData(adapter)
        estimate_expandable_list.setAdapter(adapter)
        // The height is measured once the adapter is attached, so it covers these rows.
        SuperAdaptationListView.setExpandableListViewHeightBasedOnChildren(estimate_expandable_list)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_estimate_new
    }

    lateinit var adapter: RecyclerAdapter<Map<String, String>>
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        check_price_rule.setOnClickListener { ActJump.toPriceRule(this) }
        val bundle = intent!!.extras
        tvCar.text = bundle!!.get("carName").toString()
        // The cast is unchecked; each map is read as one label-to-price pair, and the last map
        // holds the total.
        val list1 = bundle.get("list") as List<Map<String, String>>
        adapter = object : RecyclerAdapter<Map<String, String>>(R.layout.pop_item_new) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val textview1 = holder.getView<ScrollingTextView>(R.id.tv1)
                val textview2 = holder.getView<ScrollingTextView>(R.id.tv2)
                val itemView=holder.itemView
                val keyIter = datas[position].keys
                //最后一项为总价，显示在底部而不在列表中
                if (position == datas.size - 1) {
                    for (key in keyIter) {
                        datas[position][key].toString().replace("￥", " ")
                        // Each "￥" becomes a space; if the map has several keys, only the last
                        // value written stays on screen.
                        tv_all_money.text = datas[position][key].toString().replace("￥", " ")
                    }
                    val bill_details_layout=holder.getView<LinearLayout>(R.id.bill_details_layout)
                    bill_details_layout.visibility= View.GONE
                } else {
                    // Likewise, only the last key and value of a map with more than one entry
                    // remain in the two text views.
                    for (key in keyIter) {
                        textview1.text = key
                        textview2.text = datas[position][key]
                    }
                }

            }
        }

        recycler.adapter = adapter
        adapter.datas = list1
        // Both addresses must be present, or the casts throw; their lat and lng place the markers
        // and the camera.
        val start = bundle.get("start") as AddressEntity
        val end = bundle.get("end") as AddressEntity
        val aMap = mapView.map
        val latLng1 = LatLng(start.lat, start.lng)
        val bitmap1 = BitmapUtils.getBitmapFromId(this, R.mipmap.ic_dstart)
        addMarker(latLng1, bitmap1)
        val latLng2 = LatLng(end.lat, end.lng)
        val bitmap2 = BitmapUtils.getBitmapFromId(this, R.mipmap.ic_dend)
        addMarker(latLng2, bitmap2)
        val list = arrayListOf(LatLng(start.lat, start.lng), LatLng(end.lat, end.lng))
        // The bounds are the smallest box holding start and end. The last four arguments are the
        // left, right, top and bottom padding in pixels, so 100 pixels are kept above and below
        // the two points.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(getBounds(list), 0, 0, 100, 100))

    }

    private fun addMarker(latLng: LatLng, bitmap: Bitmap) {
        // The marker icon is built from an inflated pop_mark view carrying the bitmap.
        val view = layoutInflater.inflate(R.layout.pop_mark, null)
        view.findViewById<ImageView>(R.id.img).setImageBitmap(bitmap)
        // Anchor 0.5, 0.5 puts the icon's center, rather than its bottom, on the coordinate.
        findViewById<MapView>(R.id.mapView)?.map?.addMarker(MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(view)).anchor(0.5f, 0.5f))
    }

    private fun getBounds(bounds: ArrayList<LatLng>): LatLngBounds {
        // Including each point grows the box until it covers all of them; with the two trip ends
        // it spans from one to the other.
        val builder = LatLngBounds.builder()
        for (latlnt in bounds) {
            builder.include(latlnt)
        }
        return builder.build()
    }

    override fun onResume() {
        super.onResume()
        // MapView does not follow the activity lifecycle on its own, so each callback is
        // forwarded; the safe call skips it if the view is not found.
        findViewById<MapView>(R.id.mapView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView)?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving lets the map restore its state through mapView.onCreate when the activity is
        // recreated.
        findViewById<MapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView)?.onDestroy()
    }
}
