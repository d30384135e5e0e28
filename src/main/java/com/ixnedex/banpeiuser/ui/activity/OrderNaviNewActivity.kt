/*
 * Activity screen that follows one order on a map. It forwards user clicks to the NaviPNew
 * presenter and receives the presenter's view callbacks, which switch layout groups by order
 * status, fill in driver, price and evaluation fields, and open bill, share and call popups.
 * onCreate must create the MapView before its map is handed to the presenter, and the other
 * lifecycle callbacks pass on to the MapView. Two callbacks read the presenter's current order
 * (presenter.entity): the call button and the end of the prompt countdown, which decides between
 * the mask and no mask. The share popup is kept in a field and reused.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import android.widget.TextView

import com.google.gson.internal.LinkedTreeMap
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.INaviVNew
import com.ixnedex.banpeiuser.main.GenDialog.BaseCountDownCircleProgressView
import com.ixnedex.banpeiuser.main.GenDialog.CountDownCircleProgressView
import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.OrderInfoEntity
import com.ixnedex.banpeiuser.ui.presenter.NaviPNew
import com.ixnedex.banpeiuser.ui.widget.CostPop
import com.ixnedex.banpeiuser.ui.widget.ShareCouponPop
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.QmimUtils
import com.ly.genjidialog.GenjiDialog
import com.ly.genjidialog.listener.ViewConvertListener
import com.ly.genjidialog.other.DialogGravity
import com.ly.genjidialog.other.ViewHolder
import com.sky.base.BasePActivity
import com.squareup.picasso.Picasso

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_navi_new.*

class OrderNaviNewActivity : BasePActivity<NaviPNew>(), INaviVNew, View.OnClickListener {
    override fun showStart() {

    }
    override fun setReminderType(string: String) {
        remind_text.setDataString(string)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 要记得实现 MapView 的生命周期，注意要实现Activity或Fragment的同名方法
        mapView.onCreate(savedInstanceState)
        // Runs after mapView.onCreate, so the presenter's map manager gets the map of a MapView
        // that has already been created.
        presenter.creatMapManager(mapView.map)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads the order each time the activity comes back from the stopped state, so the
        // status-driven layouts are refreshed when the user returns from another screen.
        presenter.loadData()
    }

    override fun getLayoutResId() = R.layout.activity_navi_new
    override fun creatPresenter() = NaviPNew(this)
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)

        // registerView below attaches this activity as the click listener, so each click on these
        // views ends up in onClick, which picks the action by view id.
        registerOnClick(
                getView(R.id.no_orderview),
                tvCancel,
                vipService_layout,
                call_phone_layout,
                cancel_layout,
                start_time_layout,
                timeing_layout,
                transporting_layout,
                transport_alltime_layout,
                detail_layout,
                coupon_money_text,
                go_pay_text,
                bill_text,
                evaluate_layout_vip_service,
                evaluate_layout_order_info,
                evaluate_layout_fapiao,
                evaluate_layout_dianzan,
                evaluate_layout_chaping,
                evaluate_layout_fenxiang,
                evaluate_layout_tuijian
        )


    }

    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }

    // Shows or hides the prompt box, then always slides it down from one box height above its
    // place to its place over 500 ms. fillAfter keeps the end position. It then starts a countdown
    // of TIME_DOWN minutes on the circular progress view and shows a label that counts down at
    // half speed.
    override fun showOrHindeAnimation(showOrHinde: Boolean) {

        if (showOrHinde) {
            rl_prompt_box.setVisibility(View.VISIBLE)
        } else {
            rl_prompt_box.setVisibility(View.GONE)
        }
        // 出现动画
        val mShowAction = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, -1.0f, Animation
                .RELATIVE_TO_SELF, 0.0f
        )
        mShowAction.duration = 500
        mShowAction.fillAfter = true
        rl_prompt_box.startAnimation(mShowAction)

        var cuntTimeTv = getView(R.id.cunt_time_tv) as TextView

        var countDownCircleProgressView = getView(R.id.countDownCircleProgressView) as CountDownCircleProgressView

        // The label starts at "00:30" so it matches the first tick of the 60 000 ms countdown,
        // which onTick halves to 30 seconds.
        cuntTimeTv.setText(formatDuration(30))

        countDownCircleProgressView.startCountDown(TimeUnit.MINUTES.toMillis(
                TIME_DOWN),
                object : BaseCountDownCircleProgressView.OnCountDownListener {
                    override
                    fun onTick(
                            millisUntilFinished: Long
                    ) {
                        // Shows the remaining seconds halved: 60 000 ms gives 60 s, then 30, then
                        // "00:30". 20 000 ms gives 10, then "00:10". The label runs from 30 to 0
                        // while the progress view runs for a full minute.
                        cuntTimeTv.setText(formatDuration(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) / 2))
                        Log.d("millisUntilFinished", "" + millisUntilFinished)
                    }

                    override
                    fun onFinish() {
                        cuntTimeTv.setText(formatDuration(0))
                        // The presenter must hold an order with a status by the time the countdown
                        // ends, because the !! on the next line throws otherwise. A positive
                        // status removes the mask, and status 0 or below shows it.
                        val status = presenter.entity?.getStatus()
                        if (status!! > 0) {
                            maskIsShow(false)
                        } else {
                            maskIsShow(true)
                        }
                    }
                })
    }

    override fun showdriver() {
    }

    // Countdown length in minutes. TimeUnit.MINUTES.toMillis turns 1 into 60 000 ms.
    internal val TIME_DOWN: Long = 1

    override fun hidePhone() {
    }

    // Shows or hides the mask, always hides the prompt box, and slides the mask in from one height
    // above over 1000 ms. fillAfter keeps the mask where the animation ends.
    override fun maskIsShow(isShow: Boolean) {

        if (isShow) {
            maskLayout.setVisibility(View.VISIBLE)
        } else {
            maskLayout.setVisibility(View.GONE)
        }
        rl_prompt_box.setVisibility(View.GONE)
        // 出现动画
        val mShowAction = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, -1.0f, Animation
                .RELATIVE_TO_SELF, 0.0f
        )
        mShowAction.duration = 1000
        mShowAction.fillAfter = true
        maskLayout.startAnimation(mShowAction)
    }

    /**
     * 倒计时转化
     */
    fun formatDuration(second: Long): String {
        // Whole hours are dropped. 3725 s gives 125 s after % 3600, so the minute is 2 and the
        // second is 5, and the result is "02:05".
        val minute = second % 3600 / 60
        val seconds = second % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minute, seconds)
    }

    override fun showNextOrder() {

    }

    override fun setReminderType(reminder: MutableList<String>) {

    }

    // Maps the order status to which layout groups are visible. Status 1 shows the cancel layout.
    // Status 2 shows the start button. Statuses 4 and 6 show the timing layout, 5 shows the
    // transporting layout, and 7 shows the total-time and pay layouts with the reminder hidden.
    // Any status other than 0 to 8 changes nothing.
    override fun orderStateNumber(entity: OrderEntity) {
        // Statuses 0 and 8 set only a few views. Views they do not touch, such as cancel_layout or
        // the timing layouts, keep whatever visibility an earlier call gave them.
        if (entity.getStatus() == 0) {
            ordering_layout.setVisibility(View.GONE)
            tvCancel.setVisibility(View.VISIBLE)
            remind_text_layout.setVisibility(View.GONE)
            pay_layout.setVisibility(View.GONE)
        } else if (entity.getStatus() == 1) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.VISIBLE)
            start_time_layout.setVisibility(View.GONE)
            timeing_layout.setVisibility(View.GONE)
            transporting_layout.setVisibility(View.GONE)
            transport_alltime_layout.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.VISIBLE)
            pay_layout.setVisibility(View.GONE)
        } else if (entity.getStatus() == 2) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.GONE)
            // When the order needs manual handling and its check code is not 2, the start button
            // is shown greyed out and made unclickable, so a click never reaches
            // presenter.startCarry. Otherwise the normal icon is shown and clicks are allowed.
            if (entity.getNeedManual() == 1 && entity.getCheckCode() != 2) {
                start_time_layout.setVisibility(View.VISIBLE)
                start_time_layout.setClickable(false)
                start_time_layout_image.setImageResource(R.mipmap.user_order_navi_starttimeing_gray_icon)
            } else {
                start_time_layout.setVisibility(View.VISIBLE)
                start_time_layout.setClickable(true)
                start_time_layout_image.setImageResource(R.mipmap.user_order_navi_starttimeing_icon)
            }
            timeing_layout.setVisibility(View.GONE)
            transporting_layout.setVisibility(View.GONE)
            transport_alltime_layout.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.VISIBLE)
            pay_layout.setVisibility(View.GONE)
        } else if (entity.getStatus() == 3) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.GONE)
            start_time_layout.setVisibility(View.GONE)
            timeing_layout.setVisibility(View.GONE)
            transporting_layout.setVisibility(View.GONE)
            transport_alltime_layout.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.VISIBLE)
            pay_layout.setVisibility(View.GONE)
        } else if (entity.getStatus() == 4) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.GONE)
            start_time_layout.setVisibility(View.GONE)
            timeing_layout.setVisibility(View.VISIBLE)
            transporting_layout.setVisibility(View.GONE)
            transport_alltime_layout.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.VISIBLE)
            pay_layout.setVisibility(View.GONE)
        } else if (entity.getStatus() == 5) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.GONE)
            start_time_layout.setVisibility(View.GONE)
            timeing_layout.setVisibility(View.GONE)
            transporting_layout.setVisibility(View.VISIBLE)
            transport_alltime_layout.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.VISIBLE)
            pay_layout.setVisibility(View.GONE)
        } else if (entity.getStatus() == 6) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.GONE)
            start_time_layout.setVisibility(View.GONE)
            timeing_layout.setVisibility(View.VISIBLE)
            transporting_layout.setVisibility(View.GONE)
            transport_alltime_layout.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.VISIBLE)
            pay_layout.setVisibility(View.GONE)

        } else if (entity.getStatus() == 7) {
            ordering_layout.setVisibility(View.VISIBLE)
            tvCancel.setVisibility(View.GONE)
            cancel_layout.setVisibility(View.GONE)
            start_time_layout.setVisibility(View.GONE)
            timeing_layout.setVisibility(View.GONE)
            transporting_layout.setVisibility(View.GONE)
            transport_alltime_layout.setVisibility(View.VISIBLE)
            remind_text_layout.setVisibility(View.GONE)
            pay_layout.setVisibility(View.VISIBLE)
        } else if (entity.getStatus() == 8) {
            ordering_layout.setVisibility(View.GONE)
            tvCancel.setVisibility(View.GONE)
            remind_text_layout.setVisibility(View.GONE)
            // Only this status reveals the evaluation layout. No branch hides it again.
            evaluate_layout.setVisibility(View.VISIBLE)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_layout, R.id.tvCancel -> presenter.cancelOrder()
            R.id.call_phone_layout -> {
                var entity = presenter.entity
                // Needs a loaded order whose privacy flag is non-null, because both !! throw
                // otherwise. Without a privacy number the presenter places the call. With one, the
                // confirmation dialog from makeCall is shown.
                if (!entity!!.isPrivacyOrderTel()!!) {
                    presenter.makeDriverCall()
                } else {
                    makeCall()
                }
            }
            R.id.detail_layout -> presenter.toOrderDetail()
            R.id.start_time_layout -> presenter.startCarry()
            R.id.coupon_money_text -> presenter.toCoupon()
            R.id.bill_text -> presenter.showBill()
            R.id.go_pay_text -> presenter.showPaylayout()
            R.id.evaluate_layout_dianzan -> {
                // A like sends a fixed score of 5.0 with the label that showEvaluate's note lists
                // for result 1. A dislike calls the overload without arguments.
                presenter.evaluate(5.0f, "好评")
            }
            R.id.evaluate_layout_chaping -> {
                presenter.evaluate()
            }
            R.id.evaluate_layout_fenxiang -> {
                showSharePopupWindow(evaluate_layout_fenxiang)
            }
            // The invoice entry opens the same order detail as detail_layout.
            R.id.evaluate_layout_fapiao -> {
                presenter.toOrderDetail()
            }
            R.id.evaluate_layout_tuijian -> {
                ActJump.toRecommend(this)
            }
            R.id.evaluate_layout_vip_service -> presenter.showEvaluateDialog()
            // Both the service entry and the order-info entry open the same QmimUtils flow.
            R.id.vipService_layout -> QmimUtils.initQmim(this)
            R.id.evaluate_layout_order_info -> {
                QmimUtils.initQmim(this)
            }
            R.id.tvService -> presenter.makeCall()
            // Clicking the no-order view starts carrying, the same as the start button.
            R.id.no_orderview -> presenter.startCarry()

        }
    }

    override fun hideVirtualNum() {

    }

    // Builds a centered dialog from dialog_vritual. Its tvVritualCom view dials presenter.phone
    // through ActJump.makeCall and then dismisses the dialog. A new dialog is created on every
    // call.
    private fun makeCall() {
        var genjiDialog = GenjiDialog()
        genjiDialog.getDialogOptions().layoutId = R.layout.dialog_vritual
        genjiDialog.getDialogOptions().convertListener = object : ViewConvertListener() {
            override
            fun convertView(holder: ViewHolder, dialog: GenjiDialog) {
                val tvCancel = holder.getView<View>(R.id.tvVritualCom)!!

                tvCancel.setOnClickListener(View.OnClickListener { v ->
                    ActJump.makeCall(this@OrderNaviNewActivity, presenter.phone)
                    dialog.dismiss()
                })
            }
        }

        genjiDialog.showOnWindow(supportFragmentManager, DialogGravity.CENTER_CENTER,
                R.style.BottomTransAlphaAcceAnimation
        )
    }

    // Packs the order id (the presenter's extras as text), the shipper phone and the privacy flag
    // into an OrderInfoEntity. It then opens the change-phone screen with that entity.
    private fun vritualNum() {
        val entity = OrderInfoEntity()
        entity.setOrderId(presenter.getExtras().toString())
        entity.setOrderTel(presenter.entity?.getShipperTel())
        entity.setPrivacyOrderTel(presenter.entity?.isPrivacyOrderTel())
        ActJump.toChangePhone(this, entity)
    }

    override fun showVirtualNum() {

    }

    override fun setStartEnable(enable: Boolean) {
    }

    override fun setTitle(title: String) {
        setToolbarTitle(title)
    }

    override fun hideAll() {
        gone(tvCancel)
    }

    override fun showCancel() {
        visible(tvCancel)
    }

    override fun showpay() {
        pay_layout.setVisibility(View.VISIBLE)
    }

    override fun setTotalWorkTime(totalWorkTime: String?) {
        total_work_time.setText(totalWorkTime)
    }

    override fun setTotalMoneyPrice(totalAmountStr: String) {
        totalAmount_text.setText(totalAmountStr)
    }

    override fun setCoupenPrice(discountAmountStr: String) {
        coupon_money_text.setText(discountAmountStr)
    }

    override fun setTvPrice(text: String) {
        // Returns early when the text has no "¥ " marker. Otherwise both spans cover the text from
        // the marker to the end. For "Total: ¥ 120" they run from index 7 to 12.
        if (text.indexOf("¥ ", 0, false) == -1) return
        val spannable = SpannableString(text)
        val length = text.length
        spannable.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_medium).toInt()), text.indexOf("¥ ", 0, false), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), text.indexOf("¥ ", 0, false), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun setActualPrice(amountStr: String) {
        // Adds the yuan suffix and shrinks only that last character. For "35.00" the value is
        // "35.00元" with length 6, so the span covers 5 to 6. The same spannable is shown in two
        // views.
        var value = amountStr + "元"
        val spannable = SpannableString(value)
        val length = value.length
        spannable.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_micro).toInt()), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        actual_cost_text.setText(spannable)
        money_text.setText(spannable)
    }

    // Inflates the bill layout into a CostPop, fills it with the car type and the price rows from
    // setOrderAccount, and centers it on the window's decor view.
    override fun showBillPop(entity: OrderEntity) {
        val popView = LayoutInflater.from(this).inflate(R.layout.pop_bill, null)

        val popupWindow = CostPop(popView)
        popupWindow.setCarColor(entity.getCarTypeName())
        popupWindow.setDatas(setOrderAccount(entity))
        popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun setOrderAccount(result: OrderEntity): ArrayList<HashMap<String, String>> {
        var data = ArrayList<HashMap<String, String>>()
        // The price details must be a Gson LinkedTreeMap, or the cast throws. That map keeps
        // insertion order, so the rows follow the order in the parsed JSON.
        var map = result.getPriceDetails() as LinkedTreeMap<String, String>
        var mapData: HashMap<String, String>
        // Each price entry becomes its own single-entry map, so the popup gets one row per item. A
        // null value makes !! throw. For {"base":"50","night":"10"} with a total of 60, the result
        // has three rows, and the last is the total row with "¥ 60".
        for (item in map.keys) {
            mapData = HashMap()
            var te = map[item]!!
            mapData.put(item, te)
            data.add(mapData)
        }
        mapData = HashMap()
        mapData.put("总计", "¥ " + result.getTotalAmountStr())
        data.add(mapData)
        return data
    }

    fun visible(view: View) {
        view.setVisibility(View.VISIBLE)
    }

    fun gone(view: View) {
        view.setVisibility(View.GONE)
    }


    // All three evaluation views are hidden first, then one is shown by result code. Any code
    // other than 0, 1 or 2 leaves all three hidden.
    override fun showEvaluate(commentResult: Int) {
//        0=未评价，1=好评，2=差评

        Log.i("OrderNavi", "----" + commentResult)
        goodjob_or_badjob.setVisibility(View.GONE)
        goodjob_layout.setVisibility(View.GONE)
        badjob_layout.setVisibility(View.GONE)
        when (commentResult) {
            0 ->
                goodjob_or_badjob.setVisibility(View.VISIBLE)
            1 ->
                goodjob_layout.setVisibility(View.VISIBLE)
            2 ->
                badjob_layout.setVisibility(View.VISIBLE)
        }
    }

    // Loads the avatar and car images with Picasso and shows the car number in two views. The name
    // must be non-null, because !! throws otherwise. Names longer than 5 characters are cut to
    // their first 3 plus the master suffix, so a 6-character name shows 3 characters and the
    // suffix. Stars above 5 are shown as "5.0分".
    override fun setDriver(entity: DriverEntity, totalWorkTime: String?) {
        Picasso.with(this@OrderNaviNewActivity).load(entity.getAvatarUrl()).into(driver_image)
        Picasso.with(this@OrderNaviNewActivity).load(entity.getCarTypeImage()).into(car_image)
        car_id.setText("${entity.getCarNo()}")
        driver_car_number.setText("${entity.getCarNo()}")
        carray_time.setText(totalWorkTime)
        car_group_car_type_name.setText(entity.getCarTypeName() + "·" + entity.getCarGroupName())
        var name = entity.getName()
        if (name!!.length > 5) {
            driver_name.setText("${name.substring(0, 3)}师傅")
        } else {
            driver_name.setText("${entity.getName()}")
        }
        if (entity.getStar() > 5) {
            driver_star.setText("5.0分")
            evaluate_layout_driver_fenshu.setText("5.0分")
        } else {
            driver_star.setText("${entity.getStar()}分")
            evaluate_layout_driver_fenshu.setText("${entity.getStar()}分")
        }

        if (name.length > 5) {
            evaluate_layout_driver_name.setText("${name.substring(0, 3)}师傅")
        } else {
            evaluate_layout_driver_name.setText("${entity.getName()}")
        }
    }

    override fun onResume() {
        super.onResume()
        // 在activity执行onResume时必须调用mMapView. onResume ()，重新绘制加载地图
        mapView!!.onResume()

    }

    override fun onPause() {
        super.onPause()
        // Pauses the map in step with onResume above, so the MapView stops rendering while the
        // activity is not in front.
        mapView!!.onPause()

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        if (mapView != null) {
            mapView.onDestroy()
        }

    }

    override fun showLayout02() {
    }

    override fun showLayout01() {

    }


    // Created on the first share click and reused afterwards, so the layout is inflated only once.
    private var sharePop: ShareCouponPop? = null
    /**
     *显示分享popupWindow
     */
    private fun showSharePopupWindow(view: View) {
        if (sharePop == null) {
            val popView = LayoutInflater.from(this).inflate(R.layout.pop_share, null)
            sharePop = ShareCouponPop(popView)
        }
        // Dims the window to half opacity while the popup is open. The dismiss listener sets it
        // back to 1. Setting the listener on every show replaces the earlier one, so only one
        // listener is attached.
        backgroundAlpha(0.5f)
        sharePop?.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0)
        sharePop?.setOnDismissListener(PopupWindow.OnDismissListener {
            backgroundAlpha(1f)
        })
    }

    private fun backgroundAlpha(bgAlpha: Float) {
        // Window attributes are changed on the object returned by window.attributes. They take
        // effect only when that object is assigned back, which the last line does.
        var lp = window.attributes
        lp.alpha = bgAlpha
        window.attributes = lp
    }
}
