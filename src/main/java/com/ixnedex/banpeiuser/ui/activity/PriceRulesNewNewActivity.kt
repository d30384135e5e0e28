/*
 * Shows vehicle price rules for one city using two linked tab rows: car groups on top and the cars
 * in the chosen group below. The group data comes from a per-city cached file, or from the network
 * when no cache exists, and the network result is then written to that cache. Choosing a group
 * rebuilds the car tabs and switches between the normal and VIP price panels. Choosing a car fills
 * both panels through setCarInfo. A delayed handler message then selects the group tab whose index
 * arrived as a screen extra.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.CarVolumeDataInfoEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.FileUtils
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_price_rules_new_new.*

class PriceRulesNewNewActivity : BaseNoPActivity() {
    companion object {
        /**
         * Message code for the handler. loadData sends it with a delay, and a successful network
         * load sends it again right away.
         */
        const val TO_TAB = 1000
    }

    // Shared by the loader and both tab listeners. The listeners dereference it with !!, so a tab
    // event that fires before it is set throws.
    var cargroupinfo: CarGroupInfoEntity? = null
    // Holds the cars of the currently chosen group. It is replaced each time the car tabs are
    // rebuilt, and the car tab listener reads it by tab position.
    var carVolumeDataInfoList: List<CarVolumeDataInfoEntity>? = null
    // Group tab index that the handler selects once the tabs exist.
    var currentCarGroupIndex = 0


    /**
     * 路由跳转数据要在这里获取 ：获取显示的当前车品。索引
     */
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // The extra must be an Int, because the cast throws on any other type.
        currentCarGroupIndex = getExtras() as Int
        initView()
    }

    override fun getLayoutResId(): Int = R.layout.activity_price_rules_new_new


    fun initView() {
        tablayout_car_group_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }


            // Rebuilds the car tabs for the group at this position, then uses that group's iVip to
            // pick a panel. For example, iVip 3 shows the VIP panel.
            override fun onTabSelected(tab: TabLayout.Tab) {
                //选择不同的车品，刷新不同的车品名字
                setCarGroupNameCarNameTabLayout(cargroupinfo!!, tab.position)
                Log.i("PriceRules1111", "vip==${cargroupinfo!!.getCarGroupDataInfo()!![tab.position].iVip!!.toInt()}")
                setNormalLLayoutOrVipLayout(cargroupinfo!!.getCarGroupDataInfo()!![tab.position].iVip!!.toInt())
            }
        })

        tablayout_car_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Adding the first tab to an empty TabLayout selects it, so each rebuild of the car
            // tabs also runs this and fills in the first car.
            override fun onTabSelected(tab: TabLayout.Tab) {
                //选择不同的车名，刷新不同的车名信息
                setCarInfo(carVolumeDataInfoList?.get(tab.position))
            }
        })

    }


    // The default start point here is 北京市. A null or empty value falls back to Carry.CITY. The 200
    // ms delay gives the cached path time to build its tabs before the saved group index is
    // selected.
    override fun loadData() {
        //加载数据
        val startPoint: String = getObject("startPoint", "北京市") ?: ""
        if (startPoint.isNullOrEmpty())
            getCarGroupInfo(Carry.CITY)
        else
            getCarGroupInfo(startPoint)

        //延迟跳转到当前车品tab
        handler.sendEmptyMessageDelayed(TO_TAB, 200)
    }


    private fun getCarGroupInfo(startCity: String) {
        // The cache key is the cache dir plus the city plus a fixed suffix. A missing file yields
        // null, which leads to the network request below.
        cargroupinfo = FileUtils.fileToSerialObj(MyApplication.instance.getFileCacheDir() + startCity + "cargroup-info-list") as CarGroupInfoEntity?
        Carry.CITY = startCity
        if (cargroupinfo == null) {
            object : UseCase<ObjectEntity<CarGroupInfoEntity>>() {
                override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>> {
                    return HttpUtils.getInstance().GetCarGroupAndCarTypeByCity(startCity)
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {
                override fun onFail(error: ErrorMes) {
                    showToast("获取失败，请检查网络")
                }

                // Writes the result to the same cache path that is read above, so the next visit
                // for this city skips the network. It then builds the tabs and selects the saved
                // group at once, because the earlier delayed message may have found no tabs.
                override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
                    cargroupinfo = data.getResult()
                    FileUtils.serialToFile(MyApplication.instance.getFileCacheDir() + startCity + "cargroup-info-list", cargroupinfo)
                    setCarGroupNameTabLayout(cargroupinfo!!)
                    setCarGroupNameCarNameTabLayout(cargroupinfo!!, 0)
                    handler.sendEmptyMessage(TO_TAB)
                }
            })
            // On this path the tabs are built only inside the callback.
            return
        }
        setCarGroupNameTabLayout(cargroupinfo!!)
        setCarGroupNameCarNameTabLayout(cargroupinfo!!, 0)
    }

    //添加车品.tab
    fun setCarGroupNameTabLayout(cargroupinfo: CarGroupInfoEntity) {
        tablayout_car_group_name.removeAllTabs()
        cargroupinfo.getCarGroupDataInfo()!!.forEach { carGroupDataInfoEntity ->
            tablayout_car_group_name.addTab(tablayout_car_group_name.newTab().setText(carGroupDataInfoEntity.cName))
        }
        // Groups scroll only when there are more than 3 of them. For example, 4 groups scroll
        // while 3 stay fixed.
        if (cargroupinfo.getCarGroupDataInfo()!!.size > 3) {
            tablayout_car_group_name.setTabMode(TabLayout.MODE_SCROLLABLE)
        } else {

            tablayout_car_group_name.setTabMode(TabLayout.MODE_FIXED)
        }

    }

    //添加车辆.tab
    fun setCarGroupNameCarNameTabLayout(cargroupinfo: CarGroupInfoEntity, index: Int) {
        tablayout_car_name.removeAllTabs()
        // An index outside the group list throws in get. A null anywhere in the chain makes the !!
        // on the next line throw.
        carVolumeDataInfoList = cargroupinfo.getCarGroupDataInfo()?.get(index)?.getCarVolumeDataInfo()
        carVolumeDataInfoList!!.forEach {
            tablayout_car_name.addTab(tablayout_car_name.newTab().setText(it.getCarDataInfo()?.carTypeName))
        }
        // Cars scroll only when there are more than 4, so 5 cars scroll and 4 stay fixed.
        if (carVolumeDataInfoList!!.size > 4) {
            tablayout_car_name.setTabMode(TabLayout.MODE_SCROLLABLE)
        } else {
            tablayout_car_name.setTabMode(TabLayout.MODE_FIXED)
        }
    }


    // Handles TO_TAB on the main thread. getTabAt returns null for an index past the last tab, and
    // then nothing is selected.
    internal var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TO_TAB -> {
                    // If this tab is already selected, TabLayout calls onTabReselected instead,
                    // which is empty here, so the first group's car tabs and panel stay as they
                    // are.
                    tablayout_car_group_name.getTabAt(currentCarGroupIndex)?.select()
                }

            }
        }

    }


    // The value 3 shows the VIP panel, and any other value shows the normal one. Both panels are
    // filled by setCarInfo, so switching only changes visibility.
    fun setNormalLLayoutOrVipLayout(iVip: Int) {
        if (iVip == 3) {
            charging_standard_layout.visibility = View.GONE
            charging_standard_vip_layout.visibility = View.VISIBLE
        } else {
            charging_standard_layout.visibility = View.VISIBLE
            charging_standard_vip_layout.visibility = View.GONE
        }

    }


    // Writes the same car data into both the normal and the VIP panel. A null car shows the text
    // "null" in the fields and then throws at getPackageInfo()!!.
    fun setCarInfo(carVolumeData: CarVolumeDataInfoEntity?) {
        // The image is loaded asynchronously into the car image view.
        Picasso.with(this)
                .load(carVolumeData?.getCarDataInfo()?.picture)
                .into(fragment_user_move_home_car_imag)


        // 尺寸
        car_size_text.text = "${carVolumeData?.getCarDataInfo()?.lengath}*${carVolumeData?.getCarDataInfo()?.width}*${carVolumeData?.getCarDataInfo()?.height}m"
        need_number_people_text.text = "${carVolumeData?.getCarDataInfo()?.capacity}公斤"
        for_people_tyle_text.setText("载重")
        three_up_text.text = "${carVolumeData?.getCarDataInfo()?.fVolume}方"
        service_detail_text.text = carVolumeData?.getCarDataInfo()?.content

//        起步价（含xx公里）
        start_number_text_vip.text = "起步价(含)${carVolumeData?.getCarDataInfo()?.startMileage}公里"
//        xx元
        start_price_text_vip.text = "${carVolumeData?.getCarDataInfo()?.getStartMileagePrice()}元"
//        超公里费用
        over_distance_money_vip.text = "${carVolumeData?.getCarDataInfo()?.overStartMileagePrice}元/公里"
//        搬运工时布价
        man_move_price_vip.text = "${carVolumeData?.getCarDataInfo()?.getManpowerPrice()}元/人/时"
//        超时计费
        man_move_over_time_price_vip.text = "${carVolumeData?.getCarDataInfo()?.manpowerTimeOutPrice}元/20分钟(不满20分钟按20分钟算)"
//        免费等候时间
        load_free_wait_time_vip.text = "${carVolumeData?.getCarDataInfo()?.loadUnloadFreeTime}分钟"
//        每10分钟加收 元等候超时费
        load_free_over_wait_time_vip.text = "每10分钟加收${carVolumeData?.getCarDataInfo()?.loadUnloadTimeOutPrice}元等候超时费"
        // Each call creates a new layout manager and adapter, replacing those from the previous
        // car.
        other_price_vip.setLayoutManager(LinearLayoutManager(this))
        //附加服务价格
        val otherPriceAdapter_vip = object : RecyclerAdapter<ServiceEntity>(R.layout.activity_price_details_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.item_name_text, datas.get(position).getName())
                holder.setText(R.id.item_price_text, "${datas.get(position).getPrice()}元/个")
            }
        }
        val serviceEntityListVip: MutableList<ServiceEntity> = mutableListOf()
        // Only services priced above zero are listed. With prices 0 and 50, only the 50 service
        // appears.
        carVolumeData?.getPackageInfo()!!.forEach {
            //有价格
            if (it.getPrice() > 0) {
                serviceEntityListVip.add(it)
            }
        }

        otherPriceAdapter_vip.setDatas(serviceEntityListVip)
        other_price_vip.setAdapter(otherPriceAdapter_vip)
        // An empty list hides the title, the list and mian_img3 together.
        if (serviceEntityListVip.size > 0) {
            other_price_title_vip.visibility = View.VISIBLE
            other_price_vip.visibility = View.VISIBLE
            mian_img3.visibility = View.VISIBLE
        } else {
            other_price_title_vip.visibility = View.GONE
            other_price_vip.visibility = View.GONE
            mian_img3.visibility = View.GONE
        }

//        起步价（含xx公里）
        start_number_text.text = "起步价(含)${carVolumeData?.getCarDataInfo()?.startMileage}公里"
//        xx元
        start_price_text.text = "${carVolumeData?.getCarDataInfo()?.getStartMileagePrice()}元"
//        超公里费用
        over_distance_money.text = "${carVolumeData?.getCarDataInfo()?.overStartMileagePrice}元/公里"
//        搬运工时布价
        man_move_price.text = "${carVolumeData?.getCarDataInfo()?.getManpowerPrice()}元/人/时"
//        超时计费
        man_move_over_time_price.text = "${carVolumeData?.getCarDataInfo()?.manpowerTimeOutPrice}元/20分钟(不满20分钟按20分钟算)"
//        免费等候时间
        load_free_wait_time.text = "${carVolumeData?.getCarDataInfo()?.loadUnloadFreeTime}分钟"
//        每10分钟加收 元等候超时费
        load_free_over_wait_time.text = "每10分钟加收${carVolumeData?.getCarDataInfo()?.loadUnloadTimeOutPrice}元等候超时费"
        other_price.setLayoutManager(LinearLayoutManager(this))
        //附加服务价格
        val otherPriceAdapter = object : RecyclerAdapter<ServiceEntity>(R.layout.activity_price_details_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.item_name_text, datas.get(position).getName())
                holder.setText(R.id.item_price_text, "${datas.get(position).getPrice()}元/个")
            }
        }
        val serviceEntityList: MutableList<ServiceEntity> = mutableListOf()
        // This applies the same price filter for the normal panel, using its own list and adapter.
        carVolumeData?.getPackageInfo()!!.forEach {
            if (it.getPrice() > 0) {
                serviceEntityList.add(it)
            }
        }

        otherPriceAdapter.setDatas(serviceEntityList)
        other_price.setAdapter(otherPriceAdapter)
        // The normal panel hides its title and list when no service has a price, but mian_img3 is
        // left as is.
        if (serviceEntityList.size > 0) {
            other_price_title.visibility = View.VISIBLE
            other_price.visibility = View.VISIBLE
        } else {
            other_price_title.visibility = View.GONE
            other_price.visibility = View.GONE
        }

        // Shows only the first serverDesc entry. A null list fails at !!, and an empty list throws
        // on index 0.
        ordering_information_text.text = "${carVolumeData?.getCarDataInfo()?.serverDesc!![0]}"
        // Scrolls back to the top so that each newly chosen car's details start from the
        // beginning.
        scrollview_layout.fullScroll(View.FOCUS_UP)
    }
}
