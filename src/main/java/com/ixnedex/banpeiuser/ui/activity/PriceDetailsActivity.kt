/*
 * Shows the price sheet for one group of moving vehicles, with one tab per vehicle and the details
 * of the selected vehicle below the tabs. loadData reads the group and a starting index from the
 * launching intent and builds one tab per entry. It also queues a delayed message so the starting
 * tab is selected after those tabs exist. Each tab selection goes through the listener registered
 * in initView into setCarInfo. setCarInfo refills the image, size, tag, price and ordering texts,
 * and a list of the priced extra services.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CarGroupDataInfoEntity
import com.ixnedex.banpeiuser.model.CarVolumeDataInfoEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.ui.widget.TitleBar
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.BaseNoPActivity
import com.squareup.picasso.Picasso

class PriceDetailsActivity : BaseNoPActivity() {
    /**
     * Set from the intent in loadData; the tab listener indexes its carVolumeDataInfo list by tab
     * position.
     */
    private var carGroupDataInfoEntity: CarGroupDataInfoEntity? = null
    /**
     * Index of the tab to open with, taken from the intent; it defaults to 0 when the extra is
     * absent.
     */
    private var cuurentIndex: Int = 0
    /**
     * Handles only TO_TAB, selecting the tab at cuurentIndex on the main thread once the delay set
     * in loadData has passed.
     */
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TO_TAB -> {
                    val tabAt = findViewById<TabLayout>(R.id.tablayout_car_name).getTabAt(cuurentIndex)
                    // The tab is null when the index is out of range, and then nothing is
                    // selected.
                    tabAt?.select()
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_price_details
    }

    override fun initialize() {

        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.two_fragmen).init()
        findViewById<TitleBar>(R.id.title_bar).addTitleBarListener(object : TitleBar.OnTitleBarListener {
            override fun onClickLeft() {
                finish()
            }

            override fun onClickRightText() {


            }

            override fun onCLickRightImage() {
                ActJump.makeCall(this@PriceDetailsActivity)
            }
        })
        findViewById<TitleBar>(R.id.title_bar).setTitleName("搬家")
        initView()
    }

    override fun loadData() {
        // The caller must put a "carGroupDataInfo" extra; if it is missing, the cast of null to a
        // non-null type throws.
        carGroupDataInfoEntity = intent.getSerializableExtra("carGroupDataInfo") as CarGroupDataInfoEntity
        cuurentIndex = intent.getIntExtra("cuurentIndex", 0)
        // This is sent before the tabs are added, and the 200 ms delay lets the loop below finish
        // first, so getTabAt can find the tab.
        handler.sendEmptyMessageDelayed(TO_TAB, 200)
        // Tabs are added in list order, so tab position i matches carVolumeDataInfo[i];
        // onTabSelected relies on this.
        for (carVolumeData in carGroupDataInfoEntity?.carVolumeDataInfo!!) {
            findViewById<TabLayout>(R.id.tablayout_car_name).addTab(findViewById<TabLayout>(R.id.tablayout_car_name).newTab().setText(carVolumeData.carDataInfo?.carTypeName))
        }
        // With five or more vehicles the tabs scroll, while four or fewer share the bar's width.
        if (carGroupDataInfoEntity?.carVolumeDataInfo!!.size > 4) {
            findViewById<TabLayout>(R.id.tablayout_car_name).tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            findViewById<TabLayout>(R.id.tablayout_car_name).tabMode = TabLayout.MODE_FIXED
        }
    }
    fun initView() {

        findViewById<TabLayout>(R.id.tablayout_car_name).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // If the entity or its list is null, a null entry is passed on, and setCarInfo
                // then fails at packageInfo!!.
                val carVolumeData = carGroupDataInfoEntity?.carVolumeDataInfo?.get(tab.position)
                setCarInfo(carVolumeData)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

    }

    /**
     * Called on every tab selection, so each call replaces every field and builds a new adapter
     * for the extra-price list.
     */
    fun setCarInfo(carVolumeData: CarVolumeDataInfoEntity?) {
        Picasso.with(this).load(carVolumeData?.carDataInfo?.picture).into(findViewById<ImageView>(R.id.fragment_user_move_home_car_imag))
        // Joins length, width and height with '*' and appends "m", for example 4.2, 1.8 and 1.8
        // give "4.2*1.8*1.8m".
        var size: String = "${carVolumeData?.carDataInfo?.lengath}*${carVolumeData?.carDataInfo?.width}*${carVolumeData?.carDataInfo?.height}m"
        findViewById<TextView>(R.id.car_size_text).text = size
        findViewById<TextView>(R.id.need_number_people_text).text = carVolumeData?.carDataInfo?.tagTop
        findViewById<TextView>(R.id.for_people_tyle_text).text = carVolumeData?.carDataInfo?.tagDown
        findViewById<TextView>(R.id.service_detail_text).text = carVolumeData?.carDataInfo?.content
        findViewById<TextView>(R.id.start_number_text).text = "起步价(含)${carVolumeData?.carDataInfo?.startMileage}公里"
        findViewById<TextView>(R.id.start_price_text).text = "${carVolumeData?.carDataInfo?.startMileagePrice}元"
        findViewById<TextView>(R.id.over_distance_money).text = "${carVolumeData?.carDataInfo?.overStartMileagePrice}元/公里"
        findViewById<TextView>(R.id.man_move_price).text = "${carVolumeData?.carDataInfo?.manpowerPrice}元/人/时"
        findViewById<TextView>(R.id.man_move_over_time_price).text = "${carVolumeData?.carDataInfo?.manpowerTimeOutPrice}元/20分钟(不满20分钟按20分钟算)"
        findViewById<TextView>(R.id.load_free_wait_time).text = "${carVolumeData?.carDataInfo?.loadUnloadFreeTime}分钟"
        findViewById<TextView>(R.id.load_free_over_wait_time).text = "每10分钟加收${carVolumeData?.carDataInfo?.loadUnloadTimeOutPrice}元等候超时费"
        //      设置其他价格
        val otherPriceAdapter = object : RecyclerAdapter<ServiceEntity>(R.layout.activity_price_details_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.item_name_text, datas[position].name)
                holder.setText(R.id.item_price_text, "${datas[position].price}元/个")
            }
        }
        var otherArray = ArrayList<ServiceEntity>()
        // Requires a non-null packageInfo and keeps only services with a positive price, so
        // entries priced 0 and 30 leave just the 30 row.
        for (otherData in carVolumeData?.packageInfo!!) {
            if (otherData.price > 0) {
                otherArray.add(otherData)
            }
        }
        otherPriceAdapter.datas = otherArray
        findViewById<RecyclerView>(R.id.other_price).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.other_price).adapter = otherPriceAdapter
        if (otherArray.size > 0) {
            findViewById<TextView>(R.id.other_price_title).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.other_price).visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the title and list but still reserves their space in the layout.
            findViewById<TextView>(R.id.other_price_title).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.other_price).visibility = View.INVISIBLE
        }
        // Only the first serverDesc entry is shown, so the list must be non-null and non-empty.
        findViewById<TextView>(R.id.ordering_information_text).text = "${carVolumeData?.carDataInfo?.serverDesc!![0]}"
    }

    /**
     * 跳转tabLayout的滚动Handler编码
     */
    companion object {
        const val TO_TAB = 1000
    }

}
