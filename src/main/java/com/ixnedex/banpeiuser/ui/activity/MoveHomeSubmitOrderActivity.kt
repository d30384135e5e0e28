/*
 * Shows a summary of a moving order built from intent extras (addresses, vehicle, paid and free
 * services, time, remarks), fetches a price estimate and a discount, and submits the order after a
 * server check for running orders. initialize fills the views and calls getEstimatedPrice, whose
 * success feeds setChargeDetail and then getReductionMoney. The submit button goes through
 * checkOrderState, which may show a confirmation dialog, and then submitOrder. After a successful
 * submit the order number is saved with setObject, and a Handler loop (sendMainMessage, PUSH
 * message, push request, sendMainMessage) repeats push requests while that saved number is not
 * empty. The shared counter number picks which of three configured intervals delays the next push.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.google.gson.internal.LinkedTreeMap
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarVolumeDataInfoEntity
import com.ixnedex.banpeiuser.model.CostEntity
import com.ixnedex.banpeiuser.model.CouponEntity
import com.ixnedex.banpeiuser.model.OrderResult
import com.ixnedex.banpeiuser.model.OrderStartingEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.model.params.CostParams
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams
import com.ixnedex.banpeiuser.ui.widget.AlertFragment
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.BaseNoPActivity
import com.sky.utils.DateUtil
import com.sky.utils.SPUtils
import com.sky.utils.ToastUtils
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import java.text.ParseException
import java.text.SimpleDateFormat

class MoveHomeSubmitOrderActivity : BaseNoPActivity() {
    /**
     * Expected in "yyyy-MM-dd HH:mm" form, which checkTime parses. submitOrder also accepts an
     * empty value or the literal "现在" and treats either as an immediate order.
     */
    var moveHomeTime: String? = null
    private var carVolumeData: CarVolumeDataInfoEntity? = null
    private var startAddressEntity: AddressEntity = AddressEntity()
    private var endAddressEntity: AddressEntity = AddressEntity()
    /**
     * The paid services are sent whole as packages, both for the estimate and for the order. The
     * free list is always filtered to entries whose selected flag is true before use.
     */
    private var chargeServiceList: ArrayList<ServiceEntity>? = ArrayList()
    private var freeServiceList: ArrayList<ServiceEntity>? = ArrayList()
    var remarks: String? = null
    /**
     * Whether the order-notice text is expanded. The notice button in initialize flips it and sets
     * the arrow icon and visibility to match.
     */
    var ordering_information = false
    /**
     * Holds the time of the last submit that passed the throttle in submitOrder. Because it starts
     * at 0, the first submit always gets through.
     */
    var lastClickTime: Long = 0
    var FAST_CLICK_DELAY_TIME = 5000;
    /**
     * Runs the PUSH step of the push loop. Each message sends one push request, and only a
     * successful request schedules the next message.
     */
    internal var handler: Handler =object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                PUSH->{
                    // submitOrder writes this value on success and the onFail below clears it. It
                    // is the only switch that keeps the loop going or ends it.
                    var no= getObject("orderNo","")
                    if (TextUtils.isEmpty(no)){
                        return
                    }
                    object :UseCase<ObjectEntity<*>>(){
                        override fun buildObservable(): Observable<out ObjectEntity<*>> {
                            // The current round number is sent as a string with the order number.
                            var  observable=HttpUtils.getInstance().PushOrderMsgByDistance(no,number.toString())
                            return observable
                        }
                    }.subscribe(object :OnRequestCallback<ObjectEntity<*>>{
                        override fun onSuccess(date: ObjectEntity<*>) {
                            // The counter is capped at 3, so later pushes keep reusing the third
                            // interval: rounds go 1, 2, 3, 3, 3 and so on.
                            if (number<3){
                                number++
                            }
                            sendMainMessage(number)
                        }

                        override fun onFail(error: ErrorMes) {
                            // Clearing the saved number makes any PUSH message still queued return
                            // early. Nothing new is scheduled on this path, so the loop stops.
                            setObject("orderNo","")
                        }

                    })
                }
            }
        }
    }
    /**
     * Push round counter. It starts at 1 and the handler only raises it up to 3. sendMainMessage
     * maps it to a delay.
     */
    var number=1

    override fun getLayoutResId(): Int {
        return R.layout.activity_move_home_submit_order
    }

    /**
     * Requires the startAddress and endAddress extras, because the casts are non-null. It also
     * needs non-null carDataInfo.serverDesc, freeService and remarks, or the !! operators below
     * throw.
     */
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        startAddressEntity = intent!!.getSerializableExtra("startAddress") as AddressEntity
        endAddressEntity = intent!!.getSerializableExtra("endAddress") as AddressEntity
        carVolumeData = intent!!.getSerializableExtra("carEntity") as CarVolumeDataInfoEntity?
        chargeServiceList = intent!!.getSerializableExtra("chargeService") as ArrayList<ServiceEntity>?
        freeServiceList = intent!!.getSerializableExtra("freeService") as ArrayList<ServiceEntity>?
        moveHomeTime = intent!!.getStringExtra("moveTime")
        remarks = intent!!.getStringExtra("remarks")

        // The estimate is requested before the views are filled. Its callbacks write the price
        // views on their own whenever the responses arrive.
        getEstimatedPrice()
        val checkTime = checkTime(moveHomeTime)

        // Result 0 (time more than 15 minutes past, or unparseable) and result 1 both show the
        // immediate label. Only 2 shows the booking label.
        when (checkTime) {
            0,1 -> findViewById<TextView>(R.id.time_style_text).text = "立即用车"
            2 -> findViewById<TextView>(R.id.time_style_text).text = "预约用车"
        }
        findViewById<TextView>(R.id.time_text).text = moveHomeTime
        findViewById<TextView>(R.id.satrt_address_text).text = "${startAddressEntity!!.name}${startAddressEntity!!.doorNo}"
        findViewById<TextView>(R.id.end_address_text).text = "${endAddressEntity!!.name}${endAddressEntity!!.doorNo}"

        // vehicleGroup 1 to 4 selects a bundled image. Any other value, or a null carDataInfo,
        // leaves the image view unchanged.
        when (carVolumeData?.carDataInfo?.vehicleGroup) {
            1 -> Picasso.with(this).load(R.mipmap.xianghuo).into(findViewById<ImageView>(R.id.cartype_imag))
            2 -> Picasso.with(this).load(R.mipmap.zhongxingjinbei).into(findViewById<ImageView>(R.id.cartype_imag))
            3 -> Picasso.with(this).load(R.mipmap.mianbaoche).into(findViewById<ImageView>(R.id.cartype_imag))
            4 -> Picasso.with(this).load(R.mipmap.yiweike).into(findViewById<ImageView>(R.id.cartype_imag))
        }
        var recyclerview = findViewById<RecyclerView>(R.id.remark_free_service_recyclerview)
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        var mFreeServerListAdapter = object : RecyclerAdapter<ServiceEntity>(R.layout.fragment_user_move_home_free_service_item) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setText(R.id.service_item_name, datas[position].name)
                val itemnameview = holder.getView(R.id.service_item_name) as TextView
                itemnameview.setBackgroundResource(R.drawable.shape_rect_backgroud_red_line_red_corner5)
                itemnameview.setTextColor(resources.getColor(R.color.add_button_red1))
            }
        }
        var datelist: MutableList<ServiceEntity> = ArrayList<ServiceEntity>()
        // Only free services marked selected are shown. submitOrder applies the same filter when
        // it builds the packages.
        freeServiceList!!.forEach { serviceEntity -> if (serviceEntity.selected == true) datelist.add(serviceEntity) }
        mFreeServerListAdapter.setDatas(datelist)
        findViewById<RecyclerView>(R.id.remark_free_service_recyclerview).adapter = mFreeServerListAdapter
        findViewById<TextView>(R.id.remark_text).text = remarks

        // The free-service list and the remark text hide separately. The whole remarks block hides
        // only when both are empty.
        if (datelist.size == 0) {
            findViewById<RecyclerView>(R.id.remark_free_service_recyclerview).visibility = View.GONE
        }
        if (remarks!!.isEmpty()) {
            findViewById<TextView>(R.id.remark_text).visibility = View.GONE
        }
        if (datelist.size == 0) {
            if (remarks!!.isEmpty()) {
                findViewById<RelativeLayout>(R.id.remarks_layout).visibility = View.GONE
            }
        }

        var orderhint = StringBuilder()
        // Each service description entry goes on its own line. A null carVolumeData, carDataInfo
        // or serverDesc throws here.
        carVolumeData?.carDataInfo?.serverDesc!!.forEach { s: String? -> orderhint.append(s + "\r\n") }
        findViewById<TextView>(R.id.submit_ordering_information_text).text = orderhint.toString()
        // Each tap flips ordering_information and then shows or hides the notice text to match the
        // new state.
        findViewById<RelativeLayout>(R.id.order_notice_btn).setOnClickListener {
            if (ordering_information) {
                ordering_information = !ordering_information
                findViewById<ImageView>(R.id.sumbit_ordering_information_btn_imag).setImageResource(R.mipmap.user_estimate_price_down_arrow)
                findViewById<TextView>(R.id.submit_ordering_information_text).visibility = View.GONE
            } else {
                ordering_information = !ordering_information
                findViewById<ImageView>(R.id.sumbit_ordering_information_btn_imag).setImageResource(R.mipmap.user_estimate_price_up_arrow)
                findViewById<TextView>(R.id.submit_ordering_information_text).visibility = View.VISIBLE
            }
        }
        // A tap always checks the running-order status first and never calls submitOrder directly.
        findViewById<TextView>(R.id.move_home_submit_btn).setOnClickListener {
            checkOrderState(moveHomeTime)
        }
    }

    /**
     * Builds the cost request from the paid services, the helper count, the car type, the city and
     * the two typed addresses. On success it passes the price breakdown to setChargeDetail and the
     * whole price to getReductionMoney. On failure it only shows a toast, so the price views stay
     * unfilled.
     */
    fun getEstimatedPrice() {
        var costParams = CostParams()
        costParams.packages = chargeServiceList
        // needManual is "1" when at least one helper is selected and "0" otherwise.
        // canServicesPeopleCount gets the raw count.
        var servicePeopleCount = carVolumeData?.carDataInfo?.selectedServicePeopleCount!!
        if (servicePeopleCount > 0) {
            costParams.needManual = "1"
        } else {
            costParams.needManual = "0"
        }
        costParams.carType = carVolumeData?.carDataInfo?.carTypeId!!
        // The city is read from the stored startPoint, with a fixed literal used when the key is
        // absent.
        costParams.city = getObject("startPoint", "北京市")
        costParams.canServicesPeopleCount = carVolumeData?.carDataInfo?.selectedServicePeopleCount!!
        var addressEntityList: MutableList<AddressEntity> = ArrayList()
        // Type 1 marks the start address and type 3 the end address, the same codes submitOrder
        // uses. The shared entity fields are changed in place.
        startAddressEntity.type = 1
        addressEntityList.add(startAddressEntity)
        endAddressEntity.type = 3
        addressEntityList.add(endAddressEntity)
        costParams.addresses = addressEntityList

        object : UseCase<ObjectEntity<CostEntity>>() {
            override fun buildObservable(): Observable<out ObjectEntity<CostEntity>> {
                return HttpUtils.getInstance().getCost(costParams);
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CostEntity>> {
            override fun onSuccess(date: ObjectEntity<CostEntity>) {
                setChargeDetail(date.result.priceDetails)
                // The price is cut to an integer before the discount lookup. For example, a price
                // of 123.8 becomes "123".
                getReductionMoney(date.result.price.toInt().toString())
            }

            override fun onFail(error: ErrorMes) {
                ToastUtils.showShort(this@MoveHomeSubmitOrderActivity, error.message.toString())
            }
        })

    }

    fun getReductionMoney(allMoney: String) {
        object : UseCase<ObjectEntity<CouponEntity>>() {
            override fun buildObservable(): Observable<out ObjectEntity<CouponEntity>> {
                return HttpUtils.getInstance().GetReductionMoney(allMoney)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CouponEntity>> {
            override fun onSuccess(date: ObjectEntity<CouponEntity>) {
                // The shown price is the whole amount minus the discount. For example, allMoney
                // "123" and amount 20 display 103.
                findViewById<TextView>(R.id.predict_text_money).text = (allMoney.toInt() - date.result.amount).toString()
                findViewById<TextView>(R.id.preferential_money).text = "已优惠￥${date.result.amount.toString()}"
            }

            override fun onFail(error: ErrorMes) {
                // When the discount request fails, the undiscounted amount and a zero discount are
                // shown.
                findViewById<TextView>(R.id.predict_text_money).text = allMoney
                findViewById<TextView>(R.id.preferential_money).text = "已优惠￥0"
            }
        })
    }

    /**
     * Expects priceDetails to be the Gson LinkedTreeMap of charge name to amount string that the
     * untyped result holds. Each entry is split into its own one-entry map, so the adapter shows
     * one row per charge in the map's order. A null value throws at the !! below.
     */
    fun setChargeDetail(priceDetails: Any?) {
        findViewById<RecyclerView>(R.id.submit_order_charge_service_recyclerview).layoutManager = LinearLayoutManager(this)
        var adapter = object : RecyclerAdapter<HashMap<String, String>>(R.layout.item_move_home_submit_order_charge) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                // Every map holds exactly one key, so this loop sets the name and the amount once
                // per row.
                for (key in datas[position].keys) {
                    holder.setText(R.id.item_name, key)
                    holder.setText(R.id.item_money, datas.get(position).get(key))
                }
            }
        }
        var datas = priceDetails as LinkedTreeMap<String, String>?;
        var keys = datas!!.keys
        var chargelist = mutableListOf<HashMap<String, String>>();
        for (i in keys) {
            var itemMap = HashMap<String, String>()
            var value: String = datas.get(i)!!
            itemMap.put(i, value)
            chargelist.add(itemMap)
        }
        adapter.setDatas(chargelist)
        findViewById<RecyclerView>(R.id.submit_order_charge_service_recyclerview).adapter = adapter
    }

    /**
     * 0: more than 15 minutes in the past, 1: within the next two hours, 2: later (booking).
     */
    private fun checkTime(carryTime: String?): Int {
        // If parsing fails, time stays 0, which is the epoch. The interval is then hugely negative
        // and the result is 0.
        var time = 0L
        val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            val date = timeFormat.parse(carryTime)
            time = date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        val interval = time - System.currentTimeMillis()
        var bookType = 0
        // The thresholds are -900000 ms and 7200000 ms. A time 10 minutes ago gives -600000 and
        // returns 1. A time 3 hours ahead gives 10800000 and returns 2. So 1 covers anything from
        // 15 minutes past up to 2 hours ahead.
        if (interval < 1000 * 60 * 15 * -1) {
            return bookType
        } else if (interval < 1000 * 60 * 60 * 2) {
            bookType = 1
            return bookType
        } else {
            bookType = 2
            return bookType
        }
    }

    /**
     * Asks the server whether an order is already running and branches on its status. Status 0
     * submits at once, status 1 asks for confirmation, and status 2 blocks the submit and offers a
     * link to the current order. The ordertime value is passed through unchanged to submitOrder.
     */
    fun checkOrderState(ordertime: String?) {

        object : UseCase<ObjectEntity<OrderStartingEntity>>() {
            override fun buildObservable(): Observable<out ObjectEntity<OrderStartingEntity>> {
                return HttpUtils.getInstance().addOrderRuningStatusValidate();
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderStartingEntity>> {
            override fun onSuccess(date: ObjectEntity<OrderStartingEntity>) {
                disLoading()
                // Any status other than 0, 1 or 2 does nothing beyond dismissing the loading
                // indicator.
                when (date.result.status) {
                    0 -> {
                        submitOrder(ordertime)
                    }
                    1 -> {
                        showOrderDialog(ordertime, "你当前有正在进行中的订单\n是否再次下单")
                    }
                    2 -> {
                        (AlertFragment.Builder()
                                .setImage(R.mipmap.ic_ordercheck)
                                .setText("你当前订单在没有被司机接单前不可再次下单")
                                .setTextGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER)
                                .setLeftTextSize(resources.getDimensionPixelSize(R.dimen.text_medium))
                                .setLeftTextColor(resources.getColor(R.color.main_color_80))
                                .setLeftBackGround(R.color.color_ee)
                                .setLeft("查看当前订单") {
                                    // Opens the order that blocks the new submit, using the number
                                    // returned by the status check.
                                    ActJump.toOrderNavi(this@MoveHomeSubmitOrderActivity, date.result.orderNo)
                                }
                                .showLineHor()
                                .build()
                                .show(this@MoveHomeSubmitOrderActivity.supportFragmentManager, "actjump"))
                    }
                }
            }

            override fun onFail(error: ErrorMes) {
                disLoading()
                ToastUtils.showShort(this@MoveHomeSubmitOrderActivity, error.message)
            }
        })
    }

    /**
     * Shows a two-button dialog with the given text. The left button runs submitOrder with the
     * same time, and the right button's callback does nothing.
     */
    fun showOrderDialog(carryTime: String?, text: String) {
        (AlertFragment.Builder()
                .setImage(R.mipmap.ic_ordercheck)
                .setText(text)
                .setLeftTextSize(resources.getDimensionPixelSize(R.dimen.text_medium))
                .setLeftTextColor(resources.getColor(R.color.main_color_80))
                .setLeftBackGround(R.color.color_ee)
                .setRightTextSize(resources.getDimensionPixelSize(R.dimen.text_medium))
                .setRightTextColor(resources.getColor(R.color.color_66))
                .setRightBackGround(R.color.color_ee)
                .showLine()
                .showLineHor()
                .setLeft("是") {
                    submitOrder(carryTime)
                }
                .setRight("否") {}
                .build()
                .show((this).supportFragmentManager, "actjump"))
    }

    fun submitOrder(carryTime: String?) {
        // Without a logged-in user, this returns silently with no toast and no request.
        if (LoginContext.getUsertOnline(this) == null) return
        var timeFormat = carryTime
        var bookType = 0
        // An empty time or the literal "现在" uses the current date and bookType 1, and skips both
        // time checks.
        if (TextUtils.isEmpty(carryTime) || carryTime.equals("现在")) {
            timeFormat = DateUtil.getCurrentDate()
            bookType = 1
        } else {
            // A result above 2 from DateUtil.getTimeCompareSize rejects the time with a toast
            // before checkTime runs.
            if (DateUtil.getTimeCompareSize(carryTime.toString(), DateUtil.getCurrentDate().toString()) > 2) {
                ToastUtils.showShort(this, "下单时间不能小于当前时间")
                return
            }
            bookType = checkTime(carryTime)
        }
        // Times more than 15 minutes in the past, and unparseable ones, reach this point as 0 and
        // are rejected.
        if (bookType == 0) {
            ToastUtils.showShort(this, "下单时间不能小于当前时间")
            return
        }
        var submitOrderParams = SubmitOrderParams()
        // Falls back to the literal city both when the key is missing and when the stored value is
        // empty.
        submitOrderParams.city = if (!TextUtils.isEmpty(SPUtils.getInstance().get("startPoint", "北京市").toString())) SPUtils.getInstance().get("startPoint", "北京市").toString() else "北京市"
        submitOrderParams.carType = carVolumeData!!.carDataInfo!!.carTypeId!!
        submitOrderParams.bookTime = timeFormat
        submitOrderParams.bookType = bookType
        var servicePeopleCount = carVolumeData?.carDataInfo?.selectedServicePeopleCount!!
        if (servicePeopleCount > 0) {
            submitOrderParams.needManual = "1"
        } else {
            submitOrderParams.needManual = "0"
        }
        submitOrderParams.Remarks = remarks
        // A positive helper count is sent as is, and zero or negative counts are sent as 0.
        if (servicePeopleCount > 0) {
            submitOrderParams.canServicesPeopleCount = carVolumeData?.carDataInfo?.selectedServicePeopleCount!!
        } else {
            submitOrderParams.canServicesPeopleCount = 0
        }
        // The order packages are all paid services followed by the selected free ones. The
        // estimate request sent only the paid services.
        var packages: MutableList<ServiceEntity> = ArrayList()
        packages.addAll(chargeServiceList!!)
        var freeserverlist: MutableList<ServiceEntity> = ArrayList()
        freeServiceList!!.forEach { serviceEntity -> if (serviceEntity.selected) freeserverlist.add(serviceEntity) }
        packages.addAll(freeserverlist)
        submitOrderParams.packages = packages
        var addressEntityList: MutableList<AddressEntity> = ArrayList()
        startAddressEntity.type = 1
        addressEntityList.add(startAddressEntity)
        endAddressEntity.type = 3
        addressEntityList.add(endAddressEntity)
        submitOrderParams.addresses = addressEntityList
        showLoading();
        // Throttle: a second submit within 5000 ms of the last accepted one sends nothing. The
        // loading indicator shown just above is dismissed on this path.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            disLoading()
            return
        }
        // This is set before the request is sent, so even a failed submit blocks a retry for the
        // next 5000 ms.
        lastClickTime = System.currentTimeMillis()
        object : UseCase<ObjectEntity<OrderResult>>() {
            override fun buildObservable(): Observable<out ObjectEntity<OrderResult>> {
                return HttpUtils.getInstance().submitOrder(submitOrderParams);
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderResult>> {
            override fun onSuccess(date: ObjectEntity<OrderResult>) {
                disLoading()
                var ordernumber = date.result
                // The saved orderNo keeps the push loop alive. The key made from the order number
                // plus "waitTime" stores the submit time in seconds.
                setObject("orderNo", date.result.no)
                setObject(date.result.no!!+"waitTime", System.currentTimeMillis()/1000)
                // Starts the push loop with the current counter, which is 1 here unless an earlier
                // loop raised it.
                sendMainMessage(number)
                ActJump.toOrderNavi(this@MoveHomeSubmitOrderActivity, ordernumber.no!!)
                sendEvent(C.TO_WAITING_FOR_ORDER)
                // The activity finishes after opening the order screen. The first PUSH message is
                // already queued on handler by this point.
                finish()
            }

            override fun onFail(error: ErrorMes) {
                disLoading()
                ToastUtils.showShort(this@MoveHomeSubmitOrderActivity, error.message)

            }

        })


    }

    // Schedules the next push using the interval for the current round, or 35s if intervals are missing
    fun sendMainMessage(num:Int){
        // The counter is stored so that the handler's next round reads and increments this value.
        number=num
        // If carDataInfo is missing or any of the three intervals is 0, every round waits a fixed
        // 35000 ms.
        if (carVolumeData?.carDataInfo==null||carVolumeData?.carDataInfo?.firstInterval==0||carVolumeData?.carDataInfo?.secondInterval==0||carVolumeData?.carDataInfo?.thridInterval==0){
             handler.sendEmptyMessageDelayed(PUSH,35000)
             return
        }
        when(number){
            1->{
                // The intervals are in seconds. For example, firstInterval 20 gives a delay of
                // 20000 ms.
                sendMainMessage(number,carVolumeData?.carDataInfo?.firstInterval!!.toLong()*1000)
            }
            2->{
                sendMainMessage(number,carVolumeData?.carDataInfo?.secondInterval!!.toLong()*1000)
            }
            3->{
                sendMainMessage(number,carVolumeData?.carDataInfo?.thridInterval!!.toLong()*1000)
            }
            else->{
                handler.sendEmptyMessageDelayed(PUSH,35000)
            }
        }
    }


    fun sendMainMessage(number: Int,terval:Long){
        handler.sendEmptyMessageDelayed(PUSH, terval)
    }

    companion object{
        /**
         * The message code that handleMessage matches and that both sendMainMessage overloads
         * post.
         */
        const val  PUSH=1001
    }
}
