/*
 * Shows a fare estimate screen: the price and car name from the launching intent, a list of price
 * lines, a map with start and end markers, and a five-entry collapsible FAQ about estimated versus
 * paid fares. onCreate passes the saved state to the map view, then initView builds the FAQ
 * adapter and fills it through addData. initialize, an override of the base activity, reads the
 * intent extras to build the price text, the price-line list and the map markers and camera. The
 * map view gets each lifecycle callback forwarded from the matching override.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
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
import kotlinx.android.synthetic.main.activity_estimate.*

class EstimateActivity : BaseNoPActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_estimate
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view's lifecycle starts here with the saved state; onResume, onPause,
        // onSaveInstanceState and onDestroy below continue it.
        mapView.onCreate(savedInstanceState)
        initView()
    }

    /**
     * 设置5个组，设置每个组的组元素内容，并为每个组设置对应的一个孩子元素
     * 前提：每个孩子是隐藏的
     */
    private fun addData(adapter: CommonExpanListAdapter<ExtimateChild, ExtimateGroup>) {

        // The range 0..4 fixes the group count at five, and the child loop below reads that count
        // back through getGroupCount.
        for (i in 0..4) {
            val group = ExtimateGroup()
            when (i) {
                0 -> group.mExtimaGroup = ("打车前看到的预估价为什么和我支付的不一样？")
                1 -> group.mExtimaGroup = ("同样的路线，为什么这次打的比以前贵？")
                2 -> group.mExtimaGroup = ("高速费、路桥费、停车费需要我来出嘛？")
                3 -> group.mExtimaGroup = ("为什么不同时段价格不一样？")
                4 -> group.mExtimaGroup = "我和朋友做“预估价格”小测验为什么会有价格差异？会不会多收我的钱？"

            }
            //将组存进去
            adapter.getGroupData().add(group)
        }
        //为每个组添加孩子
        //groupCount代表组数量 组数量上面已经设置好（5）
        val groupCount = adapter.getGroupCount()
        // Each group gets its own child list. The inner loop adds only when i == j, so every list
        // holds one answer: group 2 gets only the answer about tolls and parking. Lists are
        // appended in group order, so a list's position in getChildrenData matches its group
        // index.
        for (i in 0 until groupCount) {
            val children = ArrayList<ExtimateChild>()
            //为每个组添加多少个孩子？
            //这里：每个组只添加与其序号对应的一个孩子。
            for (j in 0..4) {
                //当组元素和孩子对应相同时，将孩子存进去
                if (i == j) {
                    val child = ExtimateChild()
                    when (i) {
                        0 -> child.mExtimaChild = ("打车前看到是【预估价】，系统会根据当时的路况预估行驶时长、里程计算预估价格，预估价格仅供参考。\n" +
                                "而支付车费是根据行驶实际的【实际时间】和【实际距离】计费的，天气、路况等都会影响实际行驶的时间、距离，从而影响最终车费金额。")
                        1 -> child.mExtimaChild = ("不同车型、不同时段（高峰期和平峰期）的路况不同。即使在路线一致的情况下，用车时间段不同、车型不一致、路况不同，都可能和之前打车有价格差异，详情可查看预估明细右上角的“计价/服务”。")
                        2 -> child.mExtimaChild = ("您需支付实际行驶过程中产生的高速费、路桥费和停车费，如师傅在过路收费站时为您垫付了，师傅将会在账单中添加相对金额。\n")
                        3 -> child.mExtimaChild = ("不同城市、不同时间段的供需状况、交通环境不同，因此有价格差异，详情可查看预估明细右上角的“计价/服务”。")
                        4 -> child.mExtimaChild = ("同类车型、同一时段的计费是一样的，新用户/老用户，苹果手机/安卓手机，遵循的都是相同的计价规则。\n用户最终支付的实际车费时由时长、公里数、所需人工数量、大件物品、优惠券等决定的，预估价不是最终支付车费，仅供用户参考。")
                    }
                    //将孩子添加到子元素中
                    children.add(child)
                }
            }
            //将子元素添加到组元素
            adapter.getChildrenData().add(children)
        }

        //数据源改变了，需要刷新数据，重新执行获取View方法
        adapter.notifyDataSetChanged()
    }

    // Adapter for the price-line list; it is assigned in initialize, and because it is lateinit,
    // reading it before then throws.
    lateinit var adapter: RecyclerAdapter<Map<String, String>>

    private fun initView() {


        //创建一个适配器，需要复写两个方法，
        // 第一个 ：getGroupView() 设置组中View，内容
        // 第二个 ：getChildView() 设置子元素View，内容
        val adapter = object : CommonExpanListAdapter<ExtimateChild, ExtimateGroup>(this,
                R.layout.frequently_questions_childs, R.layout.frequently_questions_group) {
            override fun getChildView(holder: ViewHolder?, groupPositon: Int, childPositon: Int, isLastChild: Boolean, data: ExtimateChild?) {
                val textView = holder?.getView(R.id.qusetoin_child) as TextView
                textView.text = data!!.mExtimaChild
            }

            override fun getGroupView(holder: ViewHolder?, groupPositon: Int, isExpanded: Boolean, data: ExtimateGroup?) {
                val textView = holder?.getView(R.id.question_group) as TextView
                val imageView = holder?.getView(R.id.question_icon) as ImageView
                textView.text = data?.mExtimaGroup
                // The arrow icon follows the expanded state, so it switches each time a group is
                // opened or closed.
                imageView.setImageResource(if (isExpanded) R.drawable.ic_arrow_expanded else R.drawable.ic_arrow_uexpanded)
            }
        }
        //创建好以上适配器之后，就开始添加数据了，请使用addData()方法（自己定义的）
        addData(adapter)
        estimate_expandable_list.setAdapter(adapter)
        //设置listView的高度
        SuperAdaptationListView.setExpandableListViewHeightBasedOnChildren(estimate_expandable_list)

    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        getBaseTitle().setLeftButton(R.mipmap.left_arrow)
        setToolbarRightTitle("计价/服务")
        // Tapping this view opens InvoicingServiceActivity.
        getView<View>(2131297202).setOnClickListener {
            val intent = Intent(this@EstimateActivity, InvoicingServiceActivity::class.java)
            ActJump.toActivity(this, intent)
        }
        val bundle = intent.extras
        // Reads the carName, price, list, start and end extras; the first two become the
        // highlighted price line.
        setCarColor(bundle["carName"].toString(), bundle["price"].toString())
        val list = bundle["list"] as List<HashMap<String, String>>
        adapter = object : RecyclerAdapter<Map<String, String>>(R.layout.pop_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val layout = holder.getView(R.id.layout) as LinearLayout
                // Rows alternate between two backgrounds: even positions (0, 2, ...) get
                // colorBackColor and odd positions get color_tab.
                layout.setBackgroundResource(if (position % 2 == 0) R.color.colorBackColor else R.color.color_tab)
                // The key goes into tv1 and its value into tv2; if a map has several keys, the
                // last one iterated is what stays on screen.
                for (key in datas[position].keys) {
                    holder.setText(R.id.tv1, key)
                    holder.setText(R.id.tv2, datas[position][key])
                }
            }
        }
        recycler.adapter = adapter
        adapter.datas=list

        val start: AddressEntity = bundle["start"] as AddressEntity
        val end: AddressEntity = bundle["end"] as AddressEntity
        val map = mapView!!.map
        // Both markers are placed first, and the same two points are then collected to compute the
        // camera bounds.
        addMarker(LatLng(start.lat, start.lng), BitmapUtils.getBitmapFromId(this, R.mipmap.ic_dstart))
        addMarker(LatLng(end.lat, end.lng), BitmapUtils.getBitmapFromId(this, R.mipmap.ic_dend))
        val markerPoints: ArrayList<LatLng> = ArrayList()
        markerPoints.add(LatLng(start.lat, start.lng))
        markerPoints.add(LatLng(end.lat, end.lng))

        // Fits the camera to the box around start and end, with padding of 0 left, 0 right, 100
        // top and 100 bottom pixels.
        map.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(getBounds(markerPoints), 0, 0, 100, 100))


    }


    // Puts the bitmap into the pop_mark layout and uses that view as the marker icon. The 0.5/0.5
    // anchor puts the middle of the icon on the coordinate.
    private fun addMarker(latLng: LatLng, bitmap: Bitmap) {

        val base = layoutInflater.inflate(R.layout.pop_mark, null)
        val img = base.findViewById(R.id.img) as ImageView
        img.setImageBitmap(bitmap)
        val mapView = findViewById(R.id.mapView) as MapView?
        mapView?.map?.addMarker(MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromView(base))
                .anchor(0.5.toFloat(), 0.5.toFloat())
        )
    }


    // Builds the smallest box that holds every point in the list; for start and end, the box spans
    // those two points.
    private fun getBounds(bounds: ArrayList<LatLng>): LatLngBounds {
        val builder = LatLngBounds.builder()
        for (latlng in bounds) {
            builder.include(latlng)
        }
        return builder.build()
    }

    // For price "25" and carType "X", s is "约¥ 25（X）" and i is 5. The spans then cover indices 1
    // to 4, "¥ 25", which is drawn larger and in red, while 约 and the bracketed car name stay
    // plain.
    private fun setCarColor(carType: String, price: String) {
        val s = "约¥ " + price + "（" + carType + "）"
        val i = s.indexOf("（")
        if (i == -1) return
        val str = SpannableString(s)
        str.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_Xlarge).toInt()), 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), 1, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCar.text = str
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    // Adds the map view's own state to the same bundle that a later onCreate passes back to
    // mapView.onCreate.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

}
