/*
 * Shows an order's progress on a map screen. The activity is the passive view for NaviP: it
 * creates the presenter, hands it the map from the MapView and forwards each button tap to it. The
 * presenter calls back through the INaviV methods to show, hide or fill controls. hideAll clears
 * the optional controls, and each show or set method then reveals or fills one of them. A prompt
 * box slides in with a circular countdown; when the countdown ends, the order status decides
 * whether the grey mask appears.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.MapView
import com.belsara.Carry
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.INaviV
import com.ixnedex.banpeiuser.main.GenDialog.BaseCountDownCircleProgressView
import com.ixnedex.banpeiuser.main.GenDialog.CountDownCircleProgressView
import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.OrderInfoEntity
import com.ixnedex.banpeiuser.ui.presenter.NaviP
import com.ixnedex.banpeiuser.utils.ActJump
import com.kotlin.message.widgets.NewsFlipperView
import com.ly.genjidialog.GenjiDialog
import com.ly.genjidialog.listener.ViewConvertListener
import com.ly.genjidialog.other.DialogGravity
import com.ly.genjidialog.other.ViewHolder
import com.sky.base.BasePActivity
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale
import java.util.concurrent.TimeUnit

class OrderNaviActivity : BasePActivity<NaviP>(), INaviV, View.OnClickListener {
    /**
     * Builds the presenter with this activity as its INaviV, so its callbacks land in the view
     * methods below.
     */
    override fun creatPresenter(): NaviP {
        return NaviP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_navi
    }

    /**
     * Sets up the status bar colours and the back arrow, wires the tappable views and asks for
     * city reminders.
     */
    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
       baseTitle.setLeftButton(R.mipmap.left_arrow);
        // Each listed view goes through registerView, which makes this activity its click
        // listener, so every tap is handled in onClick.
        registerOnClick(getView(R.id.tvOrderDetail),
                findViewById(R.id.tvCancel),
                findViewById(R.id.tvCancelOrder),
                findViewById(R.id.imgPhone),
                findViewById(R.id.tvService),
                findViewById(R.id.tvStart),
                findViewById(R.id.tvPay),
                findViewById(R.id.tvEvaluate),
                findViewById(R.id.tvShare),
                findViewById(R.id.tvNextOrder),
                findViewById(R.id.tvRefresh),
                findViewById(R.id.imgVirtualNum)
               )
        // Reminders are requested for the city held in Carry.CITY; setReminderType puts a list of
        // strings into the flipper.
        presenter.GetReminderByCityAndReciveType(Carry.CITY)
    }

    /**
     * Countdown length in minutes; it is turned into milliseconds before it is handed to the
     * progress view.
     */
    internal val TIME_DOWN: Long = 1
    //订单信息提示
    override fun showOrHindeAnimation(showOrHinde: Boolean) {
        // The prompt box is shown or removed first, but the slide animation below runs in either
        // case.
        if (showOrHinde) {
            findViewById<LinearLayout>(R.id.rl_prompt_box).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.rl_prompt_box).visibility = View.GONE
        }
        // Slides the box down from one full height of itself above its place to its resting spot
        // in 500 ms; fillAfter keeps it at the end position.
        val animation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
        animation.duration = 500
        animation.fillAfter = true
        findViewById<LinearLayout>(R.id.rl_prompt_box).startAnimation(animation)
        //倒计时相关控件
        val mCuntTimeTv = getView(R.id.cunt_time_tv) as TextView
        val countDownCircleProgressView = getView(R.id.countDownCircleProgressView) as CountDownCircleProgressView

        // Starts the label at 00:30, which matches the first tick: 1 minute is 60000 ms, which is
        // 60 s, and halved gives 30.
        mCuntTimeTv.text = formatDuration(30)
        countDownCircleProgressView.startCountDown(TimeUnit.MINUTES.toMillis(TIME_DOWN), object : BaseCountDownCircleProgressView.OnCountDownListener {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining seconds are halved, so the label counts half as fast as the ring.
                // With 40000 ms left, that is 40 s, halved to 20, shown as "00:20".
                mCuntTimeTv.text = formatDuration(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) / 2)
                Log.d("millisUntilFinished", "" + millisUntilFinished)
            }
            override fun onFinish() {
                mCuntTimeTv.text = formatDuration(0)
                // Once time runs out, a status above zero hides the mask and zero or below shows
                // it. The status is read from the presenter's current entity.
                if(presenter.entity?.status!!>0)
                maskIsShow(false)
                else maskIsShow(true)
            }
        }
        )

    }

    //灰色遮罩层显示||影藏
    override fun maskIsShow(isShow: Boolean) {
        // Besides toggling the mask, this always removes the prompt box and runs a 1000 ms
        // slide-down on the mask.
        if (isShow) {
            findViewById<LinearLayout>(R.id.maskLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.maskLayout).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.rl_prompt_box).visibility = View.GONE
        val animation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f)
        animation.duration = 1000
        animation.fillAfter = true
        findViewById<LinearLayout>(R.id.maskLayout).startAnimation(animation)

    }

    //时间格式化
    fun formatDuration(seconds: Long): String {
        // Minutes are taken modulo an hour, so hours are dropped. For example, 125 gives "02:05",
        // and so does 3725.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds % 3600 / 60, seconds % 60)
    }


    /**
     * Called for each view passed to registerOnClick in initialize.
     */
    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvOrderDetail -> presenter.toOrderDetail()
            R.id.imgPhone -> {
                // If the order uses a private number, a confirmation dialog places the call.
                // Otherwise the presenter calls the driver directly.
                if (presenter.entity!!.isPrivacyOrderTel!!)
                    makeCall()
                else
                    presenter.makeDriverCall()
            }
            R.id.tvCancel, R.id.tvCancelOrder -> presenter.cancelOrder()
            R.id.tvService -> presenter.makeCall()
            R.id.tvRefresh -> presenter.showDriverLocation()
            R.id.tvStart -> presenter.startCarry()
            R.id.tvPay -> presenter.goPay()
            R.id.tvEvaluate -> presenter.evaluate()
            R.id.tvShare -> presenter.share(findViewById(R.id.tvShare))
            R.id.tvNextOrder -> presenter.nextSingle()

            // Opens the phone-change screen with the current order data.
            R.id.imgVirtualNum -> vritualNum()


        }
    }

    /**
     * Builds a centred GenjiDialog from dialog_vritual. Its confirm view dials the presenter's
     * phone and then closes the dialog.
     */
    private fun makeCall() {
        val dialog = GenjiDialog()
        val dialogOptions = dialog.dialogOptions
        dialogOptions.setLayoutId(R.layout.dialog_vritual)
        dialogOptions.setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: GenjiDialog) {
                holder.getView<View>(R.id.tvVritualCom)!!
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // The number is read when the button is tapped, not when the
                                // dialog is built.
                                ActJump.makeCall(this@OrderNaviActivity, presenter.phone)
                                dialog.dismiss()
                            }
                        })

            }
        })
        val supportFragmentManager = supportFragmentManager
        // The dialog is shown through the activity's fragment manager, so it is attached to this
        // activity.
        dialog.showOnWindow(supportFragmentManager, DialogGravity.CENTER_CENTER, R.style.BottomTransAlphaAcceAnimation)


    }

    /**
     * Reloads the order whenever the activity comes back from being stopped, such as after a call
     * or another screen.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.loadData()
    }

    private fun vritualNum() {
        val orderInfoEntity = OrderInfoEntity()

        // The order id is the text form of presenter.extras. The phone and privacy flag come
        // through safe calls, so they are null when no entity is loaded.
        orderInfoEntity.orderId = presenter.extras.toString()
        orderInfoEntity.orderTel = presenter.entity?.shipperTel
        orderInfoEntity.isPrivacyOrderTel = presenter.entity?.isPrivacyOrderTel

        ActJump.toChangePhone(this, orderInfoEntity)

    }

    override fun setReminderType(reminder: List<String>) {
        findViewById<NewsFlipperView>(R.id.navi_news).setData(reminder)
    }

    override fun setTitle(title: String) {
        setToolbarTitle(title)
    }

    //初始化
    override fun hideAll() {
        // Hides every optional order-state control. Each show method below reveals one of them
        // again.
        gone(findViewById(R.id.tvCancel))
        gone(findViewById(R.id.layoutDriver))
        gone(findViewById(R.id.layout01))
        gone(findViewById(R.id.tvRefresh))

        gone(findViewById(R.id.tvStart))
        gone(findViewById(R.id.tvPay))
        gone(findViewById(R.id.tvPrice))
        gone(findViewById(R.id.layout02))
        gone(findViewById(R.id.tvEvaluate))

        gone(findViewById(R.id.tvNextOrder))
    }

    override fun showCancel() {
        visible(findViewById(R.id.tvCancel))
    }

    override fun showdriver() {
        visible(findViewById(R.id.layoutDriver))
    }


    override fun hidePhone() {
        findViewById<ImageView>(R.id.imgPhone).visibility = View.GONE
    }

    override fun hideVirtualNum() {
        // INVISIBLE rather than GONE, so the icon keeps its space in the layout.
        findViewById<ImageView>(R.id.imgVirtualNum).visibility = View.INVISIBLE
    }

    override fun showVirtualNum() {
        findViewById<ImageView>(R.id.imgVirtualNum).visibility = View.VISIBLE
    }

    override fun showLayout01() {
        visible(findViewById(R.id.layout01))
    }

    override fun showDriverLocation() {
        visible(findViewById(R.id.tvRefresh))
    }

    override fun hideDriverLocation() {
        gone(findViewById(R.id.tvRefresh))
    }

    override fun showStart() {
        visible(findViewById(R.id.tvStart))
    }

    override fun setStartEnable(enable: Boolean) {
        // Enabling also swaps the background, so the look follows the clickable state.
        findViewById<TextView>(R.id.tvStart).isEnabled = enable
        findViewById<TextView>(R.id.tvStart).setBackgroundResource(if (enable) R.drawable.shape_rect_solid_main else R.drawable.shape_rect_solid_cc)
    }

    override fun showpay() {
        visible(findViewById(R.id.tvPay))

    }

    override fun showLayout02() {
        // The second layout and the price line always appear together.
        visible(findViewById(R.id.layout02))
        visible(findViewById(R.id.tvPrice))
    }

    override fun showNextOrder() {
        visible(findViewById(R.id.tvNextOrder))
    }

    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }

    override fun setTvPrice(text: String) {
        findViewById<TextView>(R.id.tvPrice).text = text
        val sp = text
        // Without the "¥ " marker the plain text stays as set above.
        if (sp.indexOf("¥ ") === -1) {
            return
        }
        val builder = SpannableString(text)
        val length = sp.length
        // Size and red colour cover everything from the marker to the end. For "共计 ¥ 120" that is
        // indexes 3 to 8, so the prefix keeps the default style.
        builder.setSpan(AbsoluteSizeSpan(resources.getDimension(R.dimen.text_medium).toInt()), sp.indexOf("¥ "), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(resources.getColor(R.color.red)), sp.indexOf("¥ "), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvPrice).text = builder
    }

    override fun showEvaluate() {
        visible(findViewById(R.id.tvEvaluate))
    }

    override fun setDriver(entity: DriverEntity) {
        Picasso.with(this).load(entity.avatarUrl).into(findViewById<CircleImageView>(R.id.imgUser))
        val name = entity.name
        // Names longer than five characters are cut to their first three, followed by "师傅". A
        // six-character name becomes its first three characters plus "师傅".
        if (name!!.length > 5) {
            findViewById<TextView>(R.id.tvName).text = name.substring(0, 3) + "师傅"
        } else {
            findViewById<TextView>(R.id.tvName).text = entity.name
        }
        findViewById<TextView>(R.id.tvCarNo).text = entity.carTypeName + "   " + entity.carNo
        // Ratings above 5 are shown as "5.0分"; any other value is shown as it is, followed by "分".
        if (entity.star > 5) {
            findViewById<TextView>(R.id.tvScore).text = "5.0分"
        } else {
            findViewById<TextView>(R.id.tvScore).text = entity.star.toString() + "分"
        }
    }

    override fun onResume() {
        // The AMap MapView must get the activity's lifecycle calls. This method and the overrides
        // that follow each pass on theirs.
        super.onResume()
        (findViewById<View>(R.id.mapView) as MapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        (findViewById<View>(R.id.mapView) as MapView).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        (findViewById<View>(R.id.mapView) as MapView).onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is only destroyed if it can still be found.
        if (findViewById<View>(R.id.mapView) != null) {
            findViewById<MapView>(R.id.mapView).onDestroy()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map is created with the saved state first, and only then is its map object handed to
        // the presenter's map manager.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        presenter.creatMapManager(findViewById<MapView>(R.id.mapView).map)
        // Repurposes the toolbar's tvOrderDetail view as a visible grey "订单详情" link, 16 sp in
        // size, whose tap opens the order detail.
        findViewById<TextView>(R.id.tvOrderDetail).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvOrderDetail).text = "订单详情"
        findViewById<TextView>(R.id.tvOrderDetail).setTextColor(resources.getColor(R.color.xn_gray))
        findViewById<TextView>(R.id.tvOrderDetail).textSize=16f
    }
}
