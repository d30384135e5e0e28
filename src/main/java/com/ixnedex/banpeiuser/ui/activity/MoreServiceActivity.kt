/*
 * Lets the user pick a labor count, optional service packages and a remark for a car type, then
 * returns them through an event. initialize reads the previous choices and car-group data from the
 * intent and wires the widgets in initView; loadData fetches the car groups for the start city
 * only when none came with the intent, and both routes end in creatAdapter. creatAdapter finds the
 * car entry whose group iToS equals carGroupIndex, taken at index currentCarNameNumberTab, loads
 * its labor limits and services, and restores the old selection. Until it runs the labor limits
 * are null, so the plus and minus buttons do nothing. The confirm button packs peopleNumber, the
 * selected services and the remark into a MoreServiceEntity, sends it under C.MORESERVICEENTITY
 * and finishes.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.text.Editable
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CarDataInfoEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.model.MoreServiceEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseNoPActivity
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import io.reactivex.Observable

class MoreServiceActivity : BaseNoPActivity() {

    /**
     * Filled only in the confirm handler, from the entries of serviceList whose selected flag is
     * set.
     */
    private var serviceSelectedList = ArrayList<ServiceEntity>()
    /**
     * Services of the chosen car type, set in creatAdapter; item clicks flip the selected flag of
     * its entries in place, and restored old choices are marked on these same objects.
     */
    private var serviceList: List<ServiceEntity>? = null
    var cargroupinfo: CarGroupInfoEntity? = null //所有车型信息
    var cardatainfoentity: CarDataInfoEntity? = null //所点击的车型信息
    var canServicesMinPeopleCount: Int? = null  //最少可选人工个数
    var canServicesMaxPeopleCount: Int? = null //最大可选人工个数
    /**
     * 0 means the labor switch is off; otherwise the plus and minus buttons keep it between the
     * two limits once they are loaded.
     */
    public var peopleNumber: Int = 0//所选人工
    var currentCarGroupNameNumvberTab = 0
    var currentCarNameNumberTab = 0
    /**
     * Previous labor count from the intent, 0 when the extra is missing; -1 opens the switch like
     * a positive count, but creatAdapter then leaves peopleNumber at the minimum instead of
     * copying -1.
     */
    var oldPeopleNumber = 0
    /**
     * creatAdapter dereferences this with !!, so the intent must carry the choiceServiceList
     * extra; an empty list means there is nothing to restore.
     */
    var oldSelectedServiceEntityList :ArrayList<ServiceEntity>? = null
    var oldServiceMark :String? = null
    /**
     * Matched against each group's iToS to pick the car group the services and limits come from.
     */
    var carGroupIndex = 0
    private var serviceListAdapter: RecyclerAdapter<ServiceEntity>? = null

    override fun getLayoutResId(): Int = R.layout.activity_more_service


    override fun initialize() {

        currentCarGroupNameNumvberTab = intent.getIntExtra("currentCarGroupNameNumvberTab", currentCarGroupNameNumvberTab)
        currentCarNameNumberTab = intent.getIntExtra("currentCarNameNumberTab", currentCarNameNumberTab)
        oldPeopleNumber = intent.getIntExtra("choicePeopleNumber", oldPeopleNumber)
        // The cast is unchecked, so the element type is not verified here.
        oldSelectedServiceEntityList = intent.getSerializableExtra("choiceServiceList") as ArrayList<ServiceEntity>?
        oldServiceMark = intent.getStringExtra("serviceMark")

        cargroupinfo = intent.getSerializableExtra("carGroupInfo") as CarGroupInfoEntity?
        carGroupIndex = intent.getIntExtra("currentCarGroupType",carGroupIndex)
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        initView()
    }

    fun initView() {

        // Switch and panel mirror the previous count: only an explicit 0 starts with the switch
        // off and the labor panel hidden.
        if (oldPeopleNumber != -1) {
            if (oldPeopleNumber != 0) { //打开开关
                findViewById<Switch>(R.id.service_switch).setChecked(true)
                findViewById<LinearLayout>(R.id.change_service_people_number_layout).setVisibility(View.VISIBLE)
            } else { //关闭开关
                findViewById<Switch>(R.id.service_switch).setChecked(false)
                findViewById<LinearLayout>(R.id.change_service_people_number_layout).setVisibility(View.GONE)
            }
        } else {    //打开开关
            findViewById<Switch>(R.id.service_switch).setChecked(true)
            findViewById<LinearLayout>(R.id.change_service_people_number_layout).setVisibility(View.VISIBLE)
        }

        // Turning the switch on resets the count to the minimum, falling back to 1 if the limits
        // are not loaded yet; turning it off sets 0, which confirm sends as no labor.
        findViewById<Switch>(R.id.service_switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.change_service_people_number_layout).setVisibility(View.VISIBLE) //打开了开关，展开设置人工的选项
                    findViewById<TextView>(R.id.people_number_text).setText(canServicesMinPeopleCount.toString())
                    peopleNumber = canServicesMinPeopleCount ?: 1
                } else {
                    findViewById<LinearLayout>(R.id.change_service_people_number_layout).setVisibility(View.GONE) //关闭了开关，隐藏设置人工的选项
                    peopleNumber = 0
                }
            }

        })
        //点击按钮减少人工（判断最少可选人工个数，是否可以减少人工）
        findViewById<TextView>(R.id.reduce_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // Both the minus and plus buttons do nothing if pressed before creatAdapter has
                // loaded the limits.
                if (peopleNumber > (canServicesMinPeopleCount ?: return)) {
                    // With a minimum of 2 and a count of 3, one press gives 2; the next press
                    // lands in the else branch.
                    peopleNumber--
                    findViewById<TextView>(R.id.people_number_text).setText(peopleNumber.toString())

                } else {
                    // At the minimum, minus switches labor off entirely rather than going below
                    // it; unchecking the switch also hides the panel through the switch listener.
                    peopleNumber = 0
                    ToastUtils.showShort(this@MoreServiceActivity, "该车型最少可选" + canServicesMinPeopleCount + "名人工")
                    findViewById<Switch>(R.id.service_switch).setChecked(false)
                }
            }
        })
        //点击按钮增加人工（判断最大可选人工个数，是否可以增加人工）
        findViewById<TextView>(R.id.add_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                if (peopleNumber < (canServicesMaxPeopleCount ?: return)) {
                    peopleNumber++
                    findViewById<TextView>(R.id.people_number_text).setText(peopleNumber.toString())
                } else {
                    // Clamps to the maximum: with a maximum of 4 and a count of 4 the count stays
                    // 4 and the toast is shown.
                    peopleNumber = canServicesMaxPeopleCount!!
                    findViewById<TextView>(R.id.people_number_text).setText(canServicesMaxPeopleCount.toString())
                    ToastUtils.showShort(this@MoreServiceActivity, "该车型最多可选" + canServicesMaxPeopleCount + "名人工")
                }
            }
        })

            //备注（原来选的备注有值时）
            if (oldServiceMark != null && !oldServiceMark!!.isNullOrBlank())
                // Restores the previous remark; a blank one is left out.
                findViewById<EditText>(R.id.edit_text_input).setText(oldServiceMark)
        //备注（监听备注输入框）
        findViewById<EditText>(R.id.edit_text_input).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                // The toast fires on every change while the text has 100 or more characters; this
                // listener does not shorten the text.
                if (s!!.length >= 100) {
                    showToast(R.string.toast_max_text)
                }

                // Counter shows the current length against 100, e.g. 37/100.
                findViewById<TextView>(R.id.tvNumber).setText("${s.length}/100")
            }
        })

        //确定按钮（传递数据）
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val moreServiceEntity = MoreServiceEntity()
                //所选人工
                moreServiceEntity.setCanServicesPeopleCount(peopleNumber)
                // 所选服务
                if(serviceList!=null) {
                    // Only services whose selected flag is true are added, in list order; if
                    // creatAdapter never ran, serviceList is null and packages stays unset.
                    for (serviceEntity in serviceList!!) {
                        if (serviceEntity.selected) {
                            serviceSelectedList.add(serviceEntity)
                        }
                    }
                    moreServiceEntity.packages = serviceSelectedList
                }
                //所选备注
                if (TextUtil.getText(findViewById(R.id.edit_text_input)) != null)
                    // The remark is set only when TextUtil.getText returns non-null for the input.
                    moreServiceEntity.setServiceMark(TextUtil.getText(findViewById<EditText>(R.id.edit_text_input)))

                // The result travels back through the event; finish follows so the screen closes
                // after sending.
                sendEvent(C.MORESERVICEENTITY, moreServiceEntity)
                finish()
            }
        })
    }


    override fun loadData() {
        // The start city comes from getObject under the startPoint key, with a fixed default city.
        getCarGroupInfo(getObject("startPoint", "北京市"))
    }

    /*获取某城市车型信息接口*/
    private fun getCarGroupInfo(startCity: String?) {
        // Fetches only when no car-group data came with the intent; otherwise the passed data is
        // used directly.
        if (cargroupinfo == null) {
            object : UseCase<ObjectEntity<CarGroupInfoEntity>>() {
                override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>> {
                    return HttpUtils.getInstance().GetCarGroupAndCarTypeByCity(
                            startCity
                    )
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<CarGroupInfoEntity>> {
                override fun onSuccess(data: ObjectEntity<CarGroupInfoEntity>) {
                    // Stored before creatAdapter runs, since creatAdapter reads cargroupinfo.
                    cargroupinfo = data.result
                    creatAdapter()

                }

                // On failure creatAdapter never runs, so the limits stay null and the plus and
                // minus buttons stay inert.
                override fun onFail(error: ErrorMes) {
                    //获取失败
                    showToast("获取失败，请检查网络")
                }
            })
        } else {
            creatAdapter()
        }
    }

    fun creatAdapter() {
        // Two-column vertical staggered grid for the service items.
        findViewById<RecyclerView>(R.id.service_recylerview).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            serviceListAdapter = object : RecyclerAdapter<ServiceEntity>(R.layout.activity_more_service_recylerview_item) {
                override fun onAchieveHolder(holder: RecyclerHolder?, position: Int) {

                    holder!!.setText(R.id.service_item_name, datas[position].name)

                    // Selected items get the red outlined background and a visible icon, others
                    // the gray one with the icon gone, so rebinding after a toggle redraws the
                    // state.
                    if (datas[position].selected) {
                        (holder.getView(R.id.service_item_name) as TextView).setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner5)
                        (holder.getView(R.id.service_icon) as TextView).visibility = View.VISIBLE
                    } else {
                        (holder.getView(R.id.service_item_name) as TextView).setBackgroundResource(R.drawable.shape_rect_gray_corner5)
                        (holder.getView(R.id.service_icon) as TextView).visibility = View.GONE
                    }
                }

            }
        if(serviceListAdapter!=null)
            serviceListAdapter!!.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Toggles the entry in serviceList, not in the adapter's datas, so the
                    // positions must line up; both are filled from the same packageInfo lookup
                    // below. notifyDataSetChanged then rebinds every item.
                    if (serviceList!![position].selected) {
                        serviceList!![position].selected = false
                    } else {
                        serviceList!![position].selected = true
                    }
                    (serviceListAdapter as RecyclerAdapter<ServiceEntity>).notifyDataSetChanged()
                }
            })
        findViewById<RecyclerView>(R.id.service_recylerview).adapter = serviceListAdapter

        //本次选择的车型
        for (carGroupDataInfoEntity in cargroupinfo?.carGroupDataInfo!!) {
            // Skips groups of other types; if several groups share carGroupIndex the last one
            // wins, and if none match, serviceList keeps its prior value.
            if (carGroupIndex != carGroupDataInfoEntity.iToS) //不是本次类型的车型
                continue
            // currentCarNameNumberTab indexes the group's carVolumeDataInfo, so it must be in
            // range for that list.
            serviceList = carGroupDataInfoEntity.carVolumeDataInfo?.get(currentCarNameNumberTab)?.packageInfo
        }

        for (carGroupDataInfoEntity in cargroupinfo?.carGroupDataInfo!!) {
            if (carGroupIndex != carGroupDataInfoEntity.iToS) //不是本次类型的车型
                continue
            // Same match repeated to take the car data that holds the labor limits.
            cardatainfoentity = carGroupDataInfoEntity.carVolumeDataInfo?.get(currentCarNameNumberTab)?.carDataInfo
        }

        //获取最少可选人工数量
        canServicesMinPeopleCount = cardatainfoentity?.canServicesMinPeopleCount
        // The !! requires the matched car data to carry a minimum; that minimum is also the count
        // when no old count replaces it.
        peopleNumber = canServicesMinPeopleCount!!

        //获取最大可选人工数量
        canServicesMaxPeopleCount = cardatainfoentity?.canServicesMaxPeopleCount

        //选择了多少人工（带入原来的人工个数）
        if (oldPeopleNumber != -1) {
            // An old count of 3 shows 3 and uses it; 0 shows the minimum but keeps 0 so the switch
            // stays off; -1 shows the minimum and leaves peopleNumber at it.
            if (oldPeopleNumber != 0) { //打开开关
                findViewById<TextView>(R.id.people_number_text).setText(oldPeopleNumber.toString())
                peopleNumber = oldPeopleNumber
            } else { //关闭开关
                findViewById<TextView>(R.id.people_number_text).setText(cardatainfoentity?.canServicesMinPeopleCount.toString())
                peopleNumber = oldPeopleNumber
            }
        } else {    //打开开关
            findViewById<TextView>(R.id.people_number_text).setText(cardatainfoentity?.canServicesMinPeopleCount.toString())
        }

        //选择了什么服务（带入原来的选择）
        if (oldSelectedServiceEntityList!!.size == 0) { //如果原来选择服务为空
                // With nothing to restore, the adapter gets the matched car's packageInfo as it
                // is, keeping whatever selected flags those entities already carry.
                for (carGroupDataInfoEntity in cargroupinfo?.carGroupDataInfo!!) {
                    if (carGroupIndex != carGroupDataInfoEntity.iToS) //不是本次类型的车型
                        continue
                    if (serviceListAdapter != null)
                        serviceListAdapter!!.datas = carGroupDataInfoEntity.carVolumeDataInfo?.get(currentCarNameNumberTab)?.packageInfo
             }
        } else { //如果原来选择服务不为空
            for (oldSelectedService in oldSelectedServiceEntityList!!) {
                for (selectedService in serviceList!!) {
                    // Ids are compared case-sensitively, and each old choice marks every service
                    // with the same id.
                    if (oldSelectedService.id.equals(selectedService.id, false))//相等
                        selectedService.setSelected(true)
                }
            }
                if (serviceListAdapter != null)
                    // The adapter shows serviceList itself, so its flags and the click handler
                    // stay in step.
                    serviceListAdapter!!.datas = serviceList
        }

    }

}
