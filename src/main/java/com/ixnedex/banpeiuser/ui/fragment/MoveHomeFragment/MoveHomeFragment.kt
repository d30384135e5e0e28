/*
 * Lets a user set up a house-move order: start and end addresses, a move time, a vehicle type
 * chosen by tab, a worker count and paid or free service packages, with a live price estimate
 * before opening the submit-order screen. The presenter calls back through the IMoveHomeFV
 * methods. setMoveHomeFragmentData builds the tabs, and selecting a tab runs setCarInfo, which
 * resets selections, splits the vehicle's packages into chargeServiceList and freeServiceList, and
 * rebinds the worker buttons. The worker buttons, the service adapters and the address callbacks
 * all mutate carVolumeData and those two lists in place, then call setPredictPrice, or
 * getEstimatedPrice when both addresses exist. The same objects are put into the submit intent
 * unchanged.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeFragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.gyf.barlibrary.ImmersionBar
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarGroupDataInfoEntity
import com.ixnedex.banpeiuser.model.CarVolumeDataInfoEntity
import com.ixnedex.banpeiuser.model.CostEntity
import com.ixnedex.banpeiuser.model.CurrentLocationObject
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.model.params.CostParams
import com.ixnedex.banpeiuser.ui.activity.ChoiceStartAddressAndEndAddressActivity
import com.ixnedex.banpeiuser.ui.activity.MoveHomeSubmitOrderActivity
import com.ixnedex.banpeiuser.ui.activity.PriceDetailsActivity
import com.ixnedex.banpeiuser.ui.widget.SelectedTime.SelectedTimeDialogUtils
import com.ixnedex.banpeiuser.ui.widget.SelectedTime.bean.TimeBean
import com.ixnedex.banpeiuser.ui.widget.SelectedTime.model.IPickerViewData
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.GlideImageLoader
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.keyboard.PreventKeyboardBlockUtil
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseFragment
import com.sky.utils.FileUtils
import com.sky.utils.JumpAct
import com.sky.utils.ToastUtils
import com.squareup.picasso.Picasso
import com.youth.banner.listener.OnBannerListener
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_user_move_house.*

/**
 * 用户搬家服务
 */

class MoveHomeFragment : BaseFragment<MoveHomeFP>(), IMoveHomeFV {


    // Set by setCarryTime and sent as the "moveTime" extra; it can hold the placeholder prompt, so
    // isSetMoveHomeTime is what tells whether a real time was picked.
    var moveHomeTime: String? = null                                //搬家时间
    // Stays null if the cached location file yields nothing in initialize. Otherwise it is either
    // a fully filled entity or an empty AddressEntity whose getters return null until
    // setStartAddress runs.
    private var startAddressEntity: AddressEntity? = null          //起始地址
    // Null until the end picker is first opened (it then becomes an empty AddressEntity) or until
    // setEndAddress assigns the picked address.
    private var endAddressEntity: AddressEntity? = null            //结束地址
    // Position of the selected vehicle tab, forwarded to PriceDetailsActivity under the
    // "cuurentIndex" key.
    var currentCarIndex: Int = 0
    // Assigned in setMoveHomeFragmentData; tab positions index into its vehicle list.
    private var carGroupDataInfoEntity: CarGroupDataInfoEntity? = null   //同车型的信息
    // Vehicle behind the selected tab. Its car data info holds the worker selection state
    // (isSelectedServicePeople, selectedServicePeopleCount) that the plus and minus buttons
    // change.
    private var carVolumeData: CarVolumeDataInfoEntity? = null
    // Server freight from getEstimatedPrice converted with toInt. setCarInfo resets it to 0, and
    // while it is 0 setPredictPrice uses the vehicle's start-mileage price instead.
    var distancePrice: Int = 0                                       //后台差距预测的费用
    // False while the time text still equals the placeholder; submit opens the time picker instead
    // of proceeding.
    var isSetMoveHomeTime: Boolean = false                          //是否选择了搬家时间


    // Packages of the current vehicle with price > 0. The list instance is rebuilt in place on
    // each tab change and shared by the charge adapter, the cost request and both submit intents.
    private var chargeServiceList = ArrayList<ServiceEntity>()

    // Packages of the current vehicle with price 0 or below; toggled on or off by the free
    // adapter.
    private var freeServiceList = ArrayList<ServiceEntity>()


    // The presenter gets the host activity, so the fragment must already be attached when this
    // runs.
    override fun creatPresenter(): MoveHomeFP {
        return MoveHomeFP(activity!!, this)
    }

    // Registers the tab listener before any tabs exist, so the first tab added later by
    // setMoveHomeFragmentData (which TabLayout auto-selects) already loads its vehicle through
    // setCarInfo.
    override fun initialize() {

        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarColor(R.color.two_fragmen).init()

        changeCarType()//改变车型监听器

        click()

        // If the cached current-location city differs from the stored "startPoint" city, the
        // current location is not offered as the start. The empty entity then fails the submit
        // checks until an address is picked.
        if (presenter!!.getObject("current_location_city", "") != presenter!!.getObject("startPoint", "")) {
            satrt_address_text.text = "请输入您的起始位置"
            startAddressEntity = AddressEntity()
        } else {

            // Rebuilds the start address from the serialized location in the cache directory; a
            // null result leaves startAddressEntity null and the label empty.
            var currentLocationObject = FileUtils.fileToSerialObj(MyApplication.getInstance().getFileCacheDir() + "current_location_amaplocation") as CurrentLocationObject?
            if (currentLocationObject != null) {
                satrt_address_text.text = currentLocationObject.address
                startAddressEntity = AddressEntity()
                startAddressEntity!!.setName(currentLocationObject.address)
                startAddressEntity!!.setTitle(currentLocationObject.address)
                startAddressEntity!!.setDoorNo(currentLocationObject.aoiName)
                startAddressEntity!!.setLat(currentLocationObject.latitude)
                startAddressEntity!!.setLng(currentLocationObject.longitude)
                // Type 1 marks a start address, as in setStartAddress; end addresses use 3.
                startAddressEntity!!.setType(1)

            } else {
                satrt_address_text.text = ""
            }

        }
        // Prepares the time picker dialog once so the click handlers only need to show it.
        initSeletedTime()
    }

    fun initSeletedTime() {
        SelectedTimeDialogUtils.initSelectedTimeDialog(activity)
    }


    fun click() {
        //点击全部车型
        user_move_home_car_type_layout.setOnClickListener {
            // Hands the whole vehicle group plus the selected index to the price details screen.
            var intent = Intent(activity, PriceDetailsActivity::class.java)
            intent.putExtra("carGroupDataInfo", carGroupDataInfoEntity)
            intent.putExtra("cuurentIndex", currentCarIndex)
            JumpAct.jumpActivity(activity, intent)
        }
        //点击选择起始地址
        satrt_address_layout.setOnClickListener {
            // Address picking requires a logged-in user; otherwise the login screen opens instead.
            if (presenter.usertOnline) {
                var intent = Intent(context, ChoiceStartAddressAndEndAddressActivity::class.java)
                intent.putExtra("addressType", "start")
                // The current entity, possibly null or empty, is passed so the picker can start
                // from it.
                intent.putExtra("addressOject", startAddressEntity)
                ActJump.toChoiceStartAddressAndEndAddressActivity(activity!!, intent)

            } else {
                ActJump.toLoginActivity(activity!!)
            }

        }
        //点击选择终点地址
        end_address_layout.setOnClickListener {
            if (presenter.usertOnline) {
                var intent = Intent(context, ChoiceStartAddressAndEndAddressActivity::class.java)
                intent.putExtra("addressType", "end")
                // Creates an empty end entity on the first open, so from then on endAddressEntity
                // is non-null even before a result returns; the field checks at submit catch that
                // case.
                if (endAddressEntity == null) {
                    endAddressEntity = AddressEntity()
                }
                intent.putExtra("addressOject", endAddressEntity)
                ActJump.toChoiceStartAddressAndEndAddressActivity(activity!!, intent)
            } else {
                ActJump.toLoginActivity(activity!!)
            }
        }
        //点击选择搬家时间
        choice_use_car_time_layout.setOnClickListener {
            SelectedTimeDialogUtils.showSelectedTimeDialog()
        }
        //点击提交订单
        move_home_submit_btn.setOnClickListener {

            // Each required start field is checked separately for null with the same toast. An
            // empty string would pass these checks.
            if (startAddressEntity?.getName() == null) {
                Toast.makeText(activity, "请输入起点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (startAddressEntity?.getDoorNo() == null) {
                Toast.makeText(activity, "请输入起点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (startAddressEntity?.getLat() == null) {
                Toast.makeText(activity, "请输入起点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (startAddressEntity?.getLng() == null) {
                Toast.makeText(activity, "请输入起点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }



            // For the end address the name is not checked; door number and coordinates are.
            if(endAddressEntity ==null){
                Toast.makeText(activity, "请输入终点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }


            if (endAddressEntity?.getDoorNo() == null) {
                Toast.makeText(activity, "请输入终点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (endAddressEntity?.getLat() == null) {
                Toast.makeText(activity, "请输入终点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (endAddressEntity?.getLng() == null) {
                Toast.makeText(activity, "请输入终点地址", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            //当没有选择搬家时间直接跳出时间选择器

            if (!isSetMoveHomeTime) {
                SelectedTimeDialogUtils.showSelectedTimeDialog()
                return@setOnClickListener
            }
            // A count of 0 means no workers were chosen; the dialog then asks whether to continue
            // without them.
            var canServicesPeopleCount = carVolumeData?.getCarDataInfo()?.getSelectedServicePeopleCount()
            if (canServicesPeopleCount!! <= 0) {
                showNoticeNoWorkerDialog()
                return@setOnClickListener
            }

            // The lists go out whole, including unselected packages with count 0, so the receiver
            // sees each package's count and selected flags.
            var intent = Intent(context, MoveHomeSubmitOrderActivity::class.java)
            intent.putExtra("startAddress", startAddressEntity)
            intent.putExtra("endAddress", endAddressEntity)
            intent.putExtra("carEntity", carVolumeData)
            intent.putExtra("chargeService", chargeServiceList)
            intent.putExtra("freeService", freeServiceList)
            intent.putExtra("moveTime", moveHomeTime)
            intent.putExtra("remarks", edit_text_input.text.toString())
            ActJump.toMoveHomeSubmitOrderActivity(activity!!, intent)
        }
        //输入框监听
        edit_text_input.addTextChangedListener(object : TextWatcherAdapter() {

            // At 100 or more characters a warning toast appears, but the text is not cut here; the
            // counter shows length/100, e.g. "37/100".
            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! >= 100) {
                    showToast(R.string.toast_max_text)
                }
                tvNumber.text = "${s.length}/100"

            }
        })

    }

    // Non-cancellable prompt shown when no workers are selected. "No need" submits with exactly
    // the same extras as the main submit path, and "need" only closes the dialog so workers can be
    // added. The context cast requires the host to be an AppCompatActivity.
    private fun showNoticeNoWorkerDialog() {
        var builder = AlertDialog.Builder(context as AppCompatActivity)
        var view = (context as AppCompatActivity).layoutInflater.inflate(R.layout.dialog_notice_worker, null)
        builder.setView(view)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // A transparent window background lets the inflated layout's own shape show.
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        //不需要工人提交
        view.findViewById<View>(R.id.no_need_btn).setOnClickListener {
            var intent = Intent(context, MoveHomeSubmitOrderActivity::class.java)
            intent.putExtra("startAddress", startAddressEntity)
            intent.putExtra("endAddress", endAddressEntity)
            intent.putExtra("carEntity", carVolumeData)
            intent.putExtra("chargeService", chargeServiceList)
            intent.putExtra("freeService", freeServiceList)
            intent.putExtra("moveTime", moveHomeTime)
            intent.putExtra("remarks", edit_text_input.text.toString())
            ActJump.toMoveHomeSubmitOrderActivity(activity!!, intent)
            dialog.dismiss()
        }
        //需要工人点击取消弹窗
        view.findViewById<View>(R.id.need_btn).setOnClickListener {

            dialog.dismiss()
        }
        dialog.show()

    }


    /**
     * 车型标签切换
     */
    private fun changeCarType() {
        tablayout_car_name.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

                currentCarIndex = tab.position

                // Tab position doubles as the index into the vehicle list, which holds because
                // setMoveHomeFragmentData adds tabs in list order.
                setCarInfo(carGroupDataInfoEntity?.getCarVolumeDataInfo()?.get(tab.position))

            }
        })
    }

    /**
     * 车型基本信息
     */
    private fun setCarInfo(carVolume: CarVolumeDataInfoEntity?) {
        // Pricing runs first. getEstimatedPrice answers asynchronously, so its onSuccess writes
        // distancePrice after the reset to 0 below, while setPredictPrice here uses the state as
        // it stands now.
        carVolumeData = carVolume
        if (startAddressEntity == null || endAddressEntity == null) {
            setPredictPrice()
        } else {
            getEstimatedPrice()
        }
        // Clearing the freight makes the start-mileage estimate show until a new freight arrives.
        distancePrice = 0
        // Worker selection lives on the vehicle entity itself, so it is reset on every tab change
        // rather than carried over.
        carVolume?.getCarDataInfo()?.isSelectedServicePeople = false
        carVolume?.getCarDataInfo()?.selectedServicePeopleCount = 0
        freashLayout(carVolume)

        // These still hold the previous vehicle's package objects, so clearing them resets that
        // vehicle's selections before the lists are refilled below.
        clearOtherChargeService()
        clearFreeService()
        // Picasso rejects an empty path, so a non-empty string is substituted when the picture is
        // null or empty.
        Picasso.with(activity).load(if (carVolume?.getCarDataInfo()?.picture.isNullOrEmpty()) "http" else carVolume?.getCarDataInfo()?.picture).into(fragment_user_move_home_car_imag)
        // Shows dimensions as length*width*height, e.g. 4.2*1.8*1.9m.
        car_size_text.text = "${carVolume?.getCarDataInfo()?.lengath}*${carVolume?.getCarDataInfo()?.width}*${carVolume?.getCarDataInfo()?.height}m"
        need_number_people_text.text = carVolume?.getCarDataInfo()?.tagTop
        for_people_tyle_text.text = carVolume?.getCarDataInfo()?.tagDown

        // Splits by price: a package priced 30 goes to the charge list, one priced 0 to the free
        // list. getPackageInfo must be non-null here.
        chargeServiceList.clear()
        freeServiceList.clear()
        for (packageBean in carVolume?.getPackageInfo()!!) {
            if (packageBean.price > 0) {
                chargeServiceList.add(packageBean)
            } else {
                freeServiceList.add(packageBean)

            }
        }

        // Only the free adapter is built here; the charge adapter is built on the first worker
        // button press, and its list stays hidden until workers are selected.
        initFreeAdapter()

        service_people_price.text = "￥" + carVolume?.getCarDataInfo()?.getManpowerPrice()
        // Replaces the previous listener and captures this vehicle. The first press sets the count
        // to the minimum, later presses add one until the maximum, then a toast appears; with min
        // 2 and max 4: 0→2→3→4→toast.
        people_add_btn.setOnClickListener {
            //选择了工人
            if (carVolume?.getCarDataInfo()?.isSelectedServicePeople!!) {
                //到达最大值
                if (carVolume?.getCarDataInfo()?.selectedServicePeopleCount == carVolume?.getCarDataInfo()?.canServicesMaxPeopleCount) {
                    val toast = Toast.makeText(activity, "人工数量最大为${carVolume?.getCarDataInfo()?.canServicesMaxPeopleCount}", Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    carVolume?.getCarDataInfo()?.selectedServicePeopleCount = carVolume?.getCarDataInfo()?.getSelectedServicePeopleCount()!! + 1

                }

            } else {
                //开始设置最小值
                carVolume?.getCarDataInfo()?.selectedServicePeopleCount = carVolume?.getCarDataInfo()?.canServicesMinPeopleCount!!
            }
            carVolume?.getCarDataInfo()?.isSelectedServicePeople = true
            freashLayout(carVolume)
            setPredictPrice()
            initChargeAdapter()
        }

        // At or below the minimum, the press drops workers entirely and clears paid services,
        // which are only shown with workers; with min 2: 4→3→2→0.
        people_minus_btn.setOnClickListener {
            if (carVolume?.getCarDataInfo()?.getSelectedServicePeopleCount()!! <= carVolume?.getCarDataInfo()?.canServicesMinPeopleCount!!) {
                carVolume?.getCarDataInfo()?.isSelectedServicePeople = false
                carVolume?.getCarDataInfo()?.selectedServicePeopleCount = 0
                //清除其他已选项
                clearOtherChargeService()
            } else {
                carVolume?.getCarDataInfo()?.selectedServicePeopleCount =
                        carVolume?.getCarDataInfo()?.getSelectedServicePeopleCount()!! - 1
            }
            freashLayout(carVolume)
            setPredictPrice()
            initChargeAdapter()
        }


    }

    //刷新布局
    fun freashLayout(carVolume: CarVolumeDataInfoEntity?) {

        // The minus button, worker count and paid service list appear only while workers are
        // selected.
        if (carVolume?.getCarDataInfo()?.isSelectedServicePeople!!) {
            people_minus_btn.visibility = View.VISIBLE
            people_item_number.visibility = View.VISIBLE
            people_item_number.text = carVolume?.getCarDataInfo()?.selectedServicePeopleCount!!.toString()
            charge_service__recyclerview.visibility = View.VISIBLE
        } else {
            people_minus_btn.visibility = View.GONE
            people_item_number.visibility = View.GONE
            charge_service__recyclerview.visibility = View.GONE

        }

    }

    /**
     * 清除其他已选项
     */
    private fun clearOtherChargeService() {
        // Resets every paid package to count 0 and unselected, which also removes it from the
        // price sum.
        for (packageBean in chargeServiceList) {
            packageBean.setCount(0)
            packageBean.selected = false
        }
    }

    /**
     * 清除免费已选项
     */
    private fun clearFreeService() {
        for (packageBean in freeServiceList) {
            packageBean.setCount(0)
            packageBean.selected = false
        }

    }

    // A new adapter is created on every worker change over the shared chargeServiceList. Plus
    // raises a count up to maxnumber, e.g. with maxnumber 2: 0→1→2→toast. Minus lowers it and
    // unselects at 0; minus is only visible while selected, so the count is at least 1 when it is
    // pressed.
    private fun initChargeAdapter() {
        charge_service__recyclerview.layoutManager = LinearLayoutManager(activity)
        var chargeAdapter = object : RecyclerAdapter<ServiceEntity>(R.layout.fragment_user_move_house_charge_service_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.charge_service_item_name, getDatas()!![position].name)
                holder.setText(R.id.charge_service_item_price, "￥" + getDatas()!![position].price)
                if (getDatas()!![position].selected) {

                    holder.getView<ImageView>(R.id.minus_btn).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.item_number).visibility = View.VISIBLE

                } else {

                    holder.getView<ImageView>(R.id.minus_btn).visibility = View.GONE
                    holder.getView<TextView>(R.id.item_number).visibility = View.GONE
                }

                holder.setText(R.id.item_number, getDatas()!![position].count.toString())

                // Listeners index chargeServiceList directly with the bound position, which is the
                // list given to setDatas below.
                holder.getView<ImageView>(R.id.add_btn).setOnClickListener {
                    //添加服务
                    if (chargeServiceList.get(position).count < chargeServiceList.get(position).maxnumber) {
                        chargeServiceList.get(position).count = chargeServiceList.get(position).count + 1
                        chargeServiceList.get(position).selected = true
                    } else {
                        val toast = Toast.makeText(activity, "最多可添加${chargeServiceList.get(position).maxnumber}件", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                    // The price is recomputed after every change, and notifyDataSetChanged rebinds
                    // the rows to show the new count and minus visibility.
                    setPredictPrice()
                    notifyDataSetChanged()
                }

                //删除服务
                holder.getView<ImageView>(R.id.minus_btn).setOnClickListener {
                    chargeServiceList.get(position).count = chargeServiceList.get(position).count - 1
                    if (chargeServiceList.get(position).count == 0) {
                        chargeServiceList.get(position).selected = false
                    }
                    setPredictPrice()
                    notifyDataSetChanged()
                }

            }
        }
        charge_service__recyclerview.adapter = chargeAdapter
        chargeAdapter.setDatas(chargeServiceList)
    }

    //免费服务
    private fun initFreeAdapter() {
        // Horizontal list; a click toggles selected between on with count 1 and off with count 0.
        // The price is not recomputed because these packages are free.
        free_service_recyclerview.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        var freeAdapter = object : RecyclerAdapter<ServiceEntity>(R.layout.fragment_user_move_home_free_service_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.service_item_name, getDatas()!![position].name)
                if (getDatas()!![position].selected) {
                    // Selected items get the red outlined style; unselected ones get gray.
                    holder.getView<TextView>(R.id.service_item_name).setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner5)
                    holder.getView<TextView>(R.id.service_item_name).setTextColor(resources.getColor(R.color.add_button_red1))
                } else {
                    holder.getView<TextView>(R.id.service_item_name).setBackgroundResource(R.drawable.shape_rect_backgroud_gray_line_gray_corner5)
                    holder.getView<TextView>(R.id.service_item_name).setTextColor(resources.getColor(R.color.fragment_move_home_text_gray))
                }
            }
        }

        freeAdapter.setOnItemClickListener { view, position ->
            //点击免费服务
            if (freeServiceList.get(position).selected) {
                freeServiceList.get(position).selected = false
                freeServiceList.get(position).count = 0
            } else {
                freeServiceList.get(position).selected = true
                freeServiceList.get(position).count = 1
            }
            freeAdapter.notifyDataSetChanged()
        }

        free_service_recyclerview.adapter = freeAdapter
        freeAdapter.setDatas(freeServiceList)
    }

    // Adds one tab per vehicle in list order without removing existing tabs, so each call appends.
    // The first tab added to an empty layout is auto-selected, which loads that vehicle. More than
    // 4 vehicles scroll (5 → scrollable), 4 or fewer are fixed.
    override fun setMoveHomeFragmentData(carGroupDataInfo: CarGroupDataInfoEntity) {
        carGroupDataInfoEntity = carGroupDataInfo
        for (carVolume in carGroupDataInfo.getCarVolumeDataInfo()!!) {
            tablayout_car_name.addTab(tablayout_car_name.newTab().setText(carVolume.getCarDataInfo()?.carTypeName))
        }
        if (carGroupDataInfo.getCarVolumeDataInfo()!!.size > 4) {
            tablayout_car_name.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            tablayout_car_name.tabMode = TabLayout.MODE_FIXED
        }
    }

    var result: String = ""
    private val options1Items = ArrayList<TimeBean>()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<IPickerViewData>>>()


    // Collects one URL per ad and requires non-null pictureUrl. It returns early when the banner
    // view is gone. With several images the click position selects the ad; with one image a plain
    // click on the banner opens ad 0.
    override fun setTopBannerAd(mTopBannerAdItemList: List<AdEntity>) {
        //轮播图
        val images = ArrayList<String>();
        for (topAdItemEntity in mTopBannerAdItemList) {
            images.add(topAdItemEntity.pictureUrl!!)
        }

        if (move_house_banner == null) {
            return
        }
        move_house_banner.setImageLoader(GlideImageLoader())
        move_house_banner.setImages(images)
        Log.i("33333", images.size.toString())
        if (images.size > 1) {
            move_house_banner.setOnBannerListener(object : OnBannerListener {
                override fun OnBannerClick(position: Int) {
                    if (mTopBannerAdItemList.get(position).link != null) {
                        // Opens the ad page only when a link exists; title, remark1 and sharelink
                        // must then be non-null.
                        ActJump.toWebMainBottonAdActivity(activity!!, mTopBannerAdItemList.get(position).title!!, mTopBannerAdItemList.get(position).remark1!!, mTopBannerAdItemList.get(position).link!!, mTopBannerAdItemList.get(position).sharelink!!, "message")

                    }
                }
            })
        } else {
            move_house_banner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (mTopBannerAdItemList.get(0).link != null) {
                        ActJump.toWebMainBottonAdActivity(activity!!, mTopBannerAdItemList.get(0).title!!, mTopBannerAdItemList.get(0).remark1!!, mTopBannerAdItemList.get(0).link!!, mTopBannerAdItemList.get(0).sharelink!!, "message")

                    }

                }
            })

        }

        move_house_banner.start()
    }

    // The placeholder prompt means no time was chosen. The text is stored and shown either way,
    // and only the flag differs.
    override fun setCarryTime(time: String) {
        if (TextUtils.equals(time, "请选择您的搬家时间")) {
            isSetMoveHomeTime = false
        } else {
            isSetMoveHomeTime = true
        }

        moveHomeTime = time
        carry_time_text.text = time
    }

    // Marks the address as a start (type 1) and labels it name + door number. It re-estimates only
    // once the end address has a name.
    override fun setStartAddress(startAddress: AddressEntity) {
        startAddress.setType(1)
        startAddressEntity = startAddress
        satrt_address_text.text = startAddress.getName() + startAddress.getDoorNo()
        if (endAddressEntity?.getName() != null) {
            getEstimatedPrice()
        }

    }

    // Marks the address as an end (type 3). It re-estimates whenever a start entity exists, even
    // an empty one.
    override fun setEndAddress(endAddress: AddressEntity) {
        endAddress.setType(3)
        endAddressEntity = endAddress
        end_address_text.text = endAddress.getName() + endAddress.getDoorNo()
        if (startAddressEntity != null) {
            getEstimatedPrice()
        }

    }

    // Needs carVolumeData and both addresses non-null. The request carries the whole paid list,
    // needManual "1" when workers are chosen, otherwise "0", the vehicle type id, the stored start
    // city with a default, and the addresses in start-then-end order. On failure only a toast
    // appears and distancePrice keeps its value.
    fun getEstimatedPrice() {
        //获取起始地址城市下的城市价格
        val costParams = CostParams()
        costParams.packages = chargeServiceList
        var canServicesPeopleCount = carVolumeData?.getCarDataInfo()?.getSelectedServicePeopleCount()
        if (canServicesPeopleCount!! > 0) {
            costParams.needManual = "1"
        } else {
            costParams.needManual = "0"
        }
        costParams.carType = carVolumeData?.getCarDataInfo()?.carTypeId!!
        costParams.city = presenter?.getObject("startPoint", "北京市")
        costParams.canServicesPeopleCount = canServicesPeopleCount
        val addressEntities = ArrayList<AddressEntity>()
        addressEntities.add(startAddressEntity!!)
        addressEntities.add(endAddressEntity!!)
        costParams.addresses = addressEntities
        object : UseCase<ObjectEntity<CostEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<CostEntity>> {
                return HttpUtils.getInstance().getCost(costParams)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CostEntity>> {
            override fun onFail(error: ErrorMes) {
                ToastUtils.showShort(activity, "${error.message}")
            }

            override fun onSuccess(date: ObjectEntity<CostEntity>) {
                // The freight replaces distancePrice, and the display is recomputed with it as the
                // base.
                distancePrice = date.result.freight!!.toInt()
                setPredictPrice()

            }
        })

    }

    // Paid services and manpower count only when workers are selected, and they are added to the
    // freight if present, otherwise to the start-mileage price. Example: 2 workers at 50, one
    // service with count 2 at 30, start price 100 → 160 + 100 = 260, or 160 + 300 = 460 when
    // distancePrice is 300.
    fun setPredictPrice() {
        var predictPrice = 0
        val startMileagePrice = carVolumeData?.getCarDataInfo()?.getStartMileagePrice()!!//基本费用
        if (carVolumeData?.getCarDataInfo()?.isSelectedServicePeople!!) {
            for (packageEntity in chargeServiceList) {

                predictPrice += packageEntity.count * packageEntity.price

            }

            predictPrice += (carVolumeData?.getCarDataInfo()?.getManpowerPrice()!! * carVolumeData?.getCarDataInfo()?.getSelectedServicePeopleCount()!!)
        }

        if (distancePrice > 0) {
            predict_text_money.text = (distancePrice + predictPrice).toString()
        } else {
            predict_text_money.text = (startMileagePrice + predictPrice).toString()

        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_move_house
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)
        Log.i("66666", "-----onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("66666", "-----onCreate")
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.i("66666", "-----onActivityCreated")
    }

    override fun onStart() {
        super.onStart()
        Log.i("66666", "-----onStart")
    }

    override fun onResume() {
        super.onResume()
        // Registered on resume and unregistered in onPause, so the keyboard helper only tracks
        // predict_layout while the fragment is visible.
        PreventKeyboardBlockUtil.getInstance(activity).setBtnView(predict_layout).register()
        Log.i("66666", "-----onResume")
    }

    override fun onPause() {
        super.onPause()
        PreventKeyboardBlockUtil.getInstance(activity).unRegister()
        Log.i("66666", "-----onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i("66666", "-----onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i("66666", "-----onDestroyView")

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("66666", "-----onDestroy")

    }

    override fun onDetach() {
        super.onDetach()
        Log.i("66666", "-----onDetach")
    }
}
