/*
 * Shows a fare estimate screen. onCreate reads four things from the launching intent: a cost
 * breakdown, the chosen extra services, a remark and the vehicle's data. initCost then fills the
 * views from them in one pass. Rows for over-distance, labour, extra services and remarks are
 * shown or hidden depending on those values. initialize wires two headers that expand or collapse
 * the pricing rules panel and the order notes, and each header's state is kept in a boolean field.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CarDataInfoEntity
import com.ixnedex.banpeiuser.model.CostEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.sky.base.BaseNoPActivity
import com.squareup.picasso.Picasso

class EstimatePriceActivity : BaseNoPActivity() {

    /**
     * True while the pricing rules panel is expanded; starts false and is flipped on each header
     * click.
     */
    var estimate_detial_layout = false
    /**
     * True while the order notes text is expanded; toggled the same way as the rules panel flag.
     */
    var ordering_information = false
    /**
     * Replaced in onCreate by the intent's copy; the default instance only keeps the field
     * non-null until then.
     */
    var costEntityserializableExtra:CostEntity = CostEntity()
    /**
     * Nullable because the intent extra may be absent, yet initCost dereferences it with !!, so
     * the intent must pass a list, possibly empty.
     */
    var serviceList:ArrayList<ServiceEntity>? = ArrayList()
    /**
     * Free-text remark; null and empty both hide the remark row.
     */
    var servicemark:String? = null
    var carDataInfo:CarDataInfoEntity = CarDataInfoEntity()//车辆信息

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casting a missing extra to the non-null CostEntity type throws, so the intent must carry
        // "CostEntity" and "carDataInfo".
        costEntityserializableExtra  = intent.getSerializableExtra("CostEntity") as CostEntity
        serviceList = intent.getSerializableExtra("serviceList") as ArrayList<ServiceEntity>?
        servicemark = intent.getStringExtra("servicemark")
        carDataInfo =  intent.getSerializableExtra("carDataInfo") as CarDataInfoEntity
        // Must run only after all four fields are assigned, since every view it fills reads them.
        initCost()
    }

    fun initCost() {
        // A null or empty picture is replaced by a fixed string so load is never given an empty
        // path.
        Picasso.with(this).load(if (carDataInfo?.picture.isNullOrEmpty()) "http" else carDataInfo?.picture)
            .into(findViewById<ImageView>(R.id.car_img))
        findViewById<TextView>(R.id.car_name_text).text = "【 " + carDataInfo.carTypeName + " 】"
        findViewById<TextView>(R.id.start_money_text).text = costEntityserializableExtra.estimateCostDetail?.firstPrice//起步费
        findViewById<TextView>(R.id.start_distance_number).text = "含" + costEntityserializableExtra.estimateCostDetail?.startDistance + "公里"//起步里程

        //超出里程费，超出里程不大于0则隐藏
        if (costEntityserializableExtra.estimateCostDetail?.overDistance?.toDouble()!! > 0.0){
            findViewById<LinearLayout>(R.id.over_distance_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.over_distance_money).text = costEntityserializableExtra.estimateCostDetail?.overPrice//超出里程的费用
            findViewById<TextView>(R.id.over_distance_number).text = "超出" + costEntityserializableExtra.estimateCostDetail?.overDistance + "公里"//超出的里程数
        }else{
            findViewById<LinearLayout>(R.id.over_distance_layout).visibility = View.GONE
        }
        //人工费，人工数量不大于0则隐藏
        if (costEntityserializableExtra.estimateCostDetail?.humanlNum?.toDouble()!! > 0.0){
            findViewById<LinearLayout>(R.id.manual_handling_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.manual_handling_money).text = costEntityserializableExtra.estimateCostDetail?.humanlPrice//人工费
            findViewById<TextView>(R.id.manual_handling_number).text = costEntityserializableExtra.estimateCostDetail?.humanlNum + "个人/小时"//人工数量
        }else{
            findViewById<LinearLayout>(R.id.manual_handling_layout).visibility = View.GONE
        }

        // priceStr is shown as given; the total is not recomputed from the rows above.
        findViewById<TextView>(R.id.estimate_price_all_money).text = costEntityserializableExtra.priceStr//总共多少钱

        // The remarks section shows if any of its three rows will show: labour count above zero, a
        // non-empty service list, or a non-empty remark; only when none applies is it hidden.
        if (costEntityserializableExtra.estimateCostDetail?.humanlNum?.toDouble()!! > 0.0){
            findViewById<LinearLayout>(R.id.people_special_remarks_layout).visibility = View.VISIBLE//人工备注信息布局
        }else if (serviceList!!.size > 0 || !TextUtils.isEmpty(servicemark)){
            findViewById<LinearLayout>(R.id.people_special_remarks_layout).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.people_special_remarks_layout).visibility = View.GONE
        }

        if (costEntityserializableExtra.estimateCostDetail?.humanlNum?.toDouble()!! > 0.0){
            findViewById<LinearLayout>(R.id.people_remarks_item_layout).visibility = View.VISIBLE//人工数量布局
            findViewById<TextView>(R.id.people_remarks_text).text = "人工：" + costEntityserializableExtra.estimateCostDetail?.humanlNum + "名人工"//人工备注信息
        }else{
            findViewById<LinearLayout>(R.id.people_remarks_item_layout).visibility = View.GONE
        }
        if (serviceList!!.size > 0){
            findViewById<LinearLayout>(R.id.special_needs_item_layout).visibility = View.VISIBLE//特殊需求标签布局
            var special_needs_text_builder = StringBuilder()
            // Each name gets two trailing spaces, so services A and B give "特殊需求：A  B  ".
            for (service in serviceList!!) {
                special_needs_text_builder.append(service.name + "  ")
            }
            findViewById<TextView>(R.id.special_needs_text).text = "特殊需求：" + special_needs_text_builder//特殊需求备注
        }else{
            findViewById<LinearLayout>(R.id.special_needs_item_layout).visibility = View.GONE
        }
        // TextUtils.isEmpty treats null and "" alike, so both hide the remark row.
        if (TextUtils.isEmpty(servicemark)){
            findViewById<LinearLayout>(R.id.remarks_item_layout).visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.remarks_item_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.remarks_text).text = "本程备注：" + servicemark//其他备注
        }

        // These rate lines use toString on nullable values, so a missing rate prints as the text
        // "null"; the 5 km, 20-minute and 10-minute units are fixed in the strings, not read from
        // the data.
        findViewById<TextView>(R.id.start_price_text).text = carDataInfo?.startMileagePrice.toString() + "元(含5公里)"//起步价

        findViewById<TextView>(R.id.beyond_the_distance_money_text).text = carDataInfo?.overStartMileagePrice.toString() + "元/公里(超过起步里程后开始计算)"//超过起步里程（5公里）后的价格

        findViewById<TextView>(R.id.labor_cost_money_text).text = carDataInfo?.manpowerPrice.toString() + "元/小时"//人工费（小时）

        findViewById<TextView>(R.id.every_more_hour_money_text).text = carDataInfo?.manpowerTimeOutPrice.toString() + "元/20分钟(不满20分钟按20分钟计算)"//超过小时价格（20分钟方式）

        findViewById<TextView>(R.id.free_wait_time_text).text = carDataInfo?.loadUnloadFreeTime.toString() + "分钟"//免费等时

        findViewById<TextView>(R.id.wait_over_time_money_text).text = "每10分钟加收" + carDataInfo?.loadUnloadTimeOutPrice.toString() + "元"//等时加收

        findViewById<TextView>(R.id.can_provide_people_number_text).text = "可提供1-" + carDataInfo?.canServicesMaxPeopleCount.toString() + "人的搬运"//可提供几人搬运

        findViewById<TextView>(R.id.service_text).text = carDataInfo.content//服务内容

        var ordering_information_text_builder = StringBuilder()
        // serverDesc must be non-null; each entry is followed by "\r\n", so the notes text ends
        // with a line break.
        for (item in carDataInfo.serverDesc!!) {
            ordering_information_text_builder.append(item + "\r\n")
        }
        findViewById<TextView>(R.id.ordering_information_text).text = ordering_information_text_builder.toString()//订单须知
    }

    override fun getLayoutResId()= R.layout.activity_estimate_price

    /**
     * Both listeners flip their flag in either branch; the flag's value before the click decides
     * whether it collapses (down arrow, GONE) or expands (up arrow, VISIBLE).
     */
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen,R.id.toolbar,R.color.two_fragmen)
        findViewById<LinearLayout>(R.id.charging_standard_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (estimate_detial_layout) {
                    estimate_detial_layout = estimate_detial_layout.not()
                    findViewById<ImageView>(R.id.charging_standard_imag).setImageResource(R.mipmap.user_estimate_price_down_arrow)
                    findViewById<View>(R.id.activity_estimate_price_rule_detail_layout).visibility = View.GONE
                }else{
                    estimate_detial_layout = estimate_detial_layout.not()
                    findViewById<ImageView>(R.id.charging_standard_imag).setImageResource(R.mipmap.user_estimate_price_up_arrow)
                    findViewById<View>(R.id.activity_estimate_price_rule_detail_layout).visibility = View.VISIBLE
                }
            }
        })

        findViewById<LinearLayout>(R.id.ordering_information_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ordering_information) {
                    ordering_information = ordering_information.not()
                    findViewById<ImageView>(R.id.ordering_information_btn_imag).setImageResource(R.mipmap.user_estimate_price_down_arrow)
                    findViewById<TextView>(R.id.ordering_information_text).visibility = View.GONE
                }else{
                    ordering_information = ordering_information.not()
                    findViewById<ImageView>(R.id.ordering_information_btn_imag).setImageResource(R.mipmap.user_estimate_price_up_arrow)
                    findViewById<TextView>(R.id.ordering_information_text).visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * Adds nothing beyond calling the base implementation.
     */
    override fun loadData() {
        super.loadData()
    }
}
