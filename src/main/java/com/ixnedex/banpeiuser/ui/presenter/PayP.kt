/*
 * Runs an order payment screen. loadData reads the screen's Extra, whose text is the order
 * identifier passed to every request except IsCanHelpPay and whose text2 is the order amount. It
 * shows the amount and starts the coupon, activity and help-pay queries. Coupon choices arrive as
 * bus events in onReceiveEvent, which keeps coupon and discountId and redraws the prices.
 * setPayType stores the method in type, and toPayMoney sends the payment to the enterprise, WeChat
 * or Alipay path based on it. The Alipay handler and a code-0 event both end in finishOrder.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v7.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.presenter.IPayP
import com.ixnedex.banpeiuser.api.view.IPayV
import com.ixnedex.banpeiuser.model.AliPayEntity
import com.ixnedex.banpeiuser.model.CouponEntity
import com.ixnedex.banpeiuser.model.FriendEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.model.WXPayEntity
import com.ixnedex.banpeiuser.ui.activity.OrderPayActivity
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.model.Extra
import com.sky.rxbus.DefaultBus
import com.sky.utils.FileUtils
import com.sky.utils.LogUtils
import com.sky.utils.TextUtil
import com.sky.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable

class PayP(context: Context) : BasePresenter<IPayV>(context), IPayP {

    /**
     * Assigned only in loadData. Almost every method dereferences it with !!, so they must run
     * after loadData. text is compared with coupon.orderNo and sent as the order key, and text2
     * must parse as a decimal for the coupon checks and the price arithmetic.
     */
    var extra: Extra<*>? = null

    /**
     * 最佳优惠券
     */
    var coupon: CouponEntity? = null

    /**
     * Read back from the userInfo file in the application cache directory. Only its
     * isEnterpriseUser flag is used, to decide whether the enterprise payment option is shown.
     */
    var userEntity: UserEntity? = null

    /**
     * 优惠券ID
     */
    private var discountId: String? = null

    /**
     * Payment method. Values 1 and 2 go to weiXinPay and aLiPay and keep coupons selectable. Value
     * 3 goes to EnterprisesPay and disables the coupon row. toPayMoney does nothing for any other
     * value, and the default is 1.
     */
    var type = 1

    /**
     * Shows text2 as both total and payable price before any coupon is known. The three requests
     * are not ordered relative to each other, so the best-coupon reply can arrive after the user
     * has already changed the payment type. A missing userInfo file just skips the enterprise
     * option, but a null isEnterpriseUser throws at the !!.
     */
    override fun loadData() {
        // The cast is unchecked, so a screen opened without an Extra fails here before anything is
        // shown.
        extra = getExtras() as Extra<*>
        mView.setTotalPrice("¥ " + extra!!.text2)
        mView.setPrice("¥ " + extra!!.text2)
        getBestCoupon()
        checkStatus()
        isCanHelpPay()
        userEntity = FileUtils.fileToSerialObj(MyApplication.getInstance().fileCacheDir + "userInfo") as UserEntity?
        //企业用户显示企业员工支付
        if (userEntity != null) {
            if (userEntity!!.isEnterpriseUser!!)
                mView.showComPay()
        }

    }

    /**
     * Asks the server for the best coupon for this order. When one exists, it is published as a
     * C.COUPON event so onReceiveEvent applies it exactly as it would a coupon picked by hand. A
     * failure is ignored, which leaves the full price on screen.
     */
    private fun getBestCoupon() {
        object : UseCase<ObjectEntity<CouponEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<CouponEntity>> {
                return HttpUtils.getInstance().GetBestDiscount(extra!!.text)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<CouponEntity>> {
            override fun onSuccess(data: ObjectEntity<CouponEntity>) {
                coupon = data.result
                if (coupon != null) sendEvent(C.COUPON, coupon)
            }

            override fun onFail(error: ErrorMes) {

            }
        })
    }

    /**
     * 检查活动状态
     */
    private fun checkStatus() {
        // Queries the share-discount activity status for this order and for the city stored under
        // Carry.CITY, falling back to 北京市. Neither callback changes any state.
        object : UseCase<ObjectEntity<Boolean>>() {
            override fun buildObservable(): Observable<ObjectEntity<Boolean>> {
                return HttpUtils.getInstance().
                        GetActivityShareDiscountStatus(extra!!.text, getObject(Carry.CITY, "北京市"))
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Boolean>> {
            override fun onSuccess(data: ObjectEntity<Boolean>) {
            }

            override fun onFail(error: ErrorMes) {
            }
        })
    }

    /**
     * Builds a share prompt that cannot be cancelled. It closes only after a WeChat share reports
     * a result, which also shows a toast, or when the close icon is tapped. Start, cancel and
     * error callbacks leave it open.
     */
    private fun showShareDialog() {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null)
        var dialog = AlertDialog.Builder(context).setView(view).show()
        dialog.setCancelable(false)
        //修改文字大小颜色
        var tv01 = view.findViewById<View>(R.id.tv_01) as TextView
        var spannableString = SpannableString(getString(R.string.dialog_share01))
        var textSize = context.resources.getDimension(R.dimen.text_medium).toInt()
        // Characters 6 up to 9 of dialog_share01 get the medium size and the orange colour. The
        // string resource must be at least nine characters long or setSpan throws.
        spannableString.setSpan(AbsoluteSizeSpan(textSize), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        var color = context.resources.getColor(R.color.orange1)
        spannableString.setSpan(ForegroundColorSpan(color), 6, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv01.text = spannableString
        //分享
        view.findViewById<View>(R.id.tvShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ShareHelper.shareWXChatFriends(context as Activity, object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA) {
                        mView.showToast(R.string.share_success)
                        dialog.dismiss()
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                    }

                })
            }

        })
        view.findViewById<View>(R.id.imgFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * The share button requests the activity coupon for this order and city and closes the dialog
     * on either outcome. On success the coupon is only stored in the field, with no C.COUPON
     * event, so discountId and the prices shown keep their earlier values.
     */
    private fun showShareDialog2() {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_share02, null)
        var dialog = AlertDialog.Builder(context).setView(view).show()
        dialog.setCancelable(false)
        view.findViewById<View>(R.id.tvShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                object : UseCase<ObjectEntity<CouponEntity>>() {
                    override fun buildObservable(): Observable<ObjectEntity<CouponEntity>> {
                        return HttpUtils.getInstance().
                                GetActivityShareDiscount(extra!!.text, getObject(Carry.CITY, "北京市"))
                    }
                }.subscribe(object : OnRequestCallback<ObjectEntity<CouponEntity>> {
                    override fun onSuccess(data: ObjectEntity<CouponEntity>) {
                        dialog.dismiss()
                        coupon = data.result
                    }

                    override fun onFail(error: ErrorMes) {
                        mView.showToast(error.message)
                        dialog.dismiss()
                    }
                })
            }

        })
        view.findViewById<View>(R.id.imgFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Reuses the dialog_share layout with another image and text, hides the close icon and
     * relabels the button 去支付. That button only closes the dialog, and the close-icon listener set
     * below cannot fire while the icon is GONE.
     */
    private fun showShareDialog3() {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null)
        //设置资源
        (view.findViewById<View>(R.id.imgTop) as ImageView).setImageResource(R.mipmap.ic_share03)
        (view.findViewById<View>(R.id.tv_01) as TextView).setText(R.string.dialog_share03)
        (view.findViewById<View>(R.id.imgFinish)).visibility = View.GONE
        var tvShare = view.findViewById<View>(R.id.tvShare) as TextView
        tvShare.text = "去支付"

        var dialog = AlertDialog.Builder(context).setView(view).show()
        dialog.setCancelable(false)
        tvShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        view.findViewById<View>(R.id.imgFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Shows a coupon's amount and expiry, and coupon must not be null because of the !! below. On
     * tap the checks run in order: expired (isTimeOut 1), then isSpecialDiscount 0 with an orderNo
     * other than this order, then a minAmount above text2. For example, minAmount 100 against an
     * order of "80" gives a toast instead of applying the coupon. Only a coupon that passes all
     * three is published as C.COUPON, and the dialog closes in every case.
     */
    private fun showShareDialog4(coupon: CouponEntity?) {
        var view = LayoutInflater.from(context).inflate(R.layout.dialog_share04, null)
        var tvMoney = view.findViewById<View>(R.id.tvMoney) as TextView
        var tvYouxiaoqi = view.findViewById<View>(R.id.tv_youxiaoqi) as TextView
        tvMoney.text = "¥ " + coupon!!.amount
        tvYouxiaoqi.text = "有效期至" + coupon.timeOut!!
        var dialog = AlertDialog.Builder(context).setView(view).show()
        dialog.setCancelable(false)
        view.findViewById<View>(R.id.tvShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //判断可不可用
                if (coupon.isTimeOut == 1)//已过期
                    mView.showToast(R.string.coupon_timeout)
                else if (coupon.isSpecialDiscount == 0 && coupon.orderNo != extra!!.text)//不是指定的优惠券
                    mView.showToast(R.string.coupon_isspecial)
                else if (coupon.minAmount > extra!!.text2.toDouble())//满减
                    mView.showToast("订单不满${coupon.minAmount}元，无法使用")
                else//正常
                    sendEvent(C.COUPON, coupon)
                dialog.dismiss()
            }
        })
    }

    /**
     * Puts the current coupon's id, or null, into extra.entity and opens the coupon screen through
     * LoginContext with that Extra. The null check protects only the assignment, because the call
     * below still uses extra!!.
     */
    override fun toCoupon() {
        if (extra != null)
            extra!!.entity = if (coupon == null) null else coupon!!.id
        LoginContext.toCoupon(context, extra!!)
    }

    /**
     * For types 1 and 2 the current coupon, if any, is re-sent so the discounted price comes back.
     * Without a coupon, a bare C.NOCOUPON is sent, which onReceiveEvent ignores because coupon is
     * null. Type 3 shows the full amount and locks the coupon row, while coupon and discountId
     * keep their values.
     */
    override fun setPayType(type: Int) {
        this.type = type
        if (type == 1 || type == 2) {
            mView.setIsClickCoupon(true)
            if (coupon != null)
                sendEvent(C.COUPON, coupon)
            else
                sendEvent(C.NOCOUPON)
        } else if (type == 3) {
            sendEvent(C.NOCOUPON, coupon)
            mView.setIsClickCoupon(false)
        }
    }

    override fun toPayMoney() {
        // If TextUtil.notNull returns true for the order identifier, given the 数据异常 message, no
        // payment request is made.
        if (TextUtil.notNull(extra!!.text, "数据异常，请退出支付页面，重新进入"))
            return
        when (type) {
            3 -> EnterprisesPay()
            1 -> weiXinPay()
            2 -> aLiPay()
        }
    }

    /**
     * 企业支付
     */
    private fun EnterprisesPay() {
        mView.showLoading()
        // Sends an empty string where the other paths send discountId. On success it only shows a
        // toast and closes the screen, so it skips the C.REORDER event that finishOrder sends.
        object : UseCase<ObjectEntity<String>>() {
            override fun buildObservable(): Observable<ObjectEntity<String>> {
                return HttpUtils.getInstance().getEnterprisesPay(extra!!.text, "")
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<String>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<String>) {
                mView.disLoading()
                LogUtils.d("企业支付")
                ToastUtils.showShort(context,"企业支付")
                mView.finish()
            }
        })
    }

    /**
     * Fetches the prepay parameters for this order and discountId and passes them to wXPay.
     * Nothing in this method waits for the outcome of the payment itself.
     */
    private fun weiXinPay() {
        mView.showLoading()
        object : UseCase<ObjectEntity<WXPayEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<WXPayEntity>> {
                return HttpUtils.getInstance().getWeChatPayInfo(extra!!.text, discountId)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<WXPayEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<WXPayEntity>) {
                mView.disLoading()
                wXPay(data.result)
            }
        })
    }

    private fun wXPay(entity: WXPayEntity) {
        // The same appid from the server is used to create and register the API and to fill the
        // request. Every other field is copied over unchanged from the server reply.
        val api = WXAPIFactory.createWXAPI(context, entity.appid)
        api.registerApp(entity.appid)
        val request = PayReq()
        request.appId = entity.appid
        request.partnerId = entity.partnerid
        request.prepayId = entity.prepayid
        request.nonceStr = entity.noncestr
        request.timeStamp = entity.timestamp
        request.packageValue = entity.packageX
        request.sign = entity.sign
        api.sendReq(request);
    }

    /**
     * Requests the Alipay order string for this order and discountId, which arrives in
     * result.code, and hands it to getAliPay. A null code throws at the !!.
     */
    private fun aLiPay() {
        object : UseCase<ObjectEntity<AliPayEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<AliPayEntity>> {
                return HttpUtils.getInstance().getAliPayInfo(extra!!.text, discountId)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<AliPayEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<AliPayEntity>) {
                mView.disLoading()
                val code = data.result.code!!
                getAliPay(code)
            }
        })
    }

    private fun getAliPay(code: String) {
        // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its
        // result map is posted to mHandler so it is read on the handler's thread. The context must
        // be an OrderPayActivity or the cast throws inside that thread.
        val payRunnable = Runnable {
            val alipay = PayTask(context as OrderPayActivity)
            val result = alipay.payV2(code, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * A Handler built with no argument binds to the constructing thread's Looper, so PayP must be
     * created on a thread that has one. msg.what is not checked. A resultStatus of "9000" finishes
     * the order, and any other status shows the memo entry, which must be present or the !!
     * throws.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val resultMap = msg.obj as Map<String, String>
            if (resultMap["resultStatus"] == "9000")
                finishOrder()
            else
                mView.showToast(resultMap["memo"]!!)
        }
    }

    /**
     * 小能
     */
    override fun setXiaoneng() {
        var userEntity = FileUtils.fileToSerialObj(MyApplication.getInstance().fileCacheDir + "userInfo") as UserEntity?
    }

    /**
     * 是否允许帮好友支付
     */
    private fun isCanHelpPay() {
        // Asks the server whether paying on a friend's behalf is allowed and, if so, reveals that
        // option through showFriend. A failure shows the server message as a toast.
        object : UseCase<ObjectEntity<Boolean>>() {
            override fun buildObservable(): Observable<ObjectEntity<Boolean>> {
                return HttpUtils.getInstance().IsCanHelpPay()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Boolean>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<Boolean>) {
                mView.disLoading()
                if (data.result) mView.showFriend()
            }
        })
    }

    /**
     * 找好友支付
     */
    override fun findFriend() {
        // The local type is 1 or 2 to match the chosen payment method and 0 for anything else,
        // such as enterprise type 3. It is sent with the order and discountId to get a help-pay
        // code.
        object : UseCase<ObjectEntity<FriendEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<FriendEntity>> {
                var type = 0
                if (this@PayP.type == 1) type = 1
                else if (this@PayP.type == 2) type = 2
                return HttpUtils.getInstance().GetHelpPayCode(type, extra!!.text, discountId)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<FriendEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<FriendEntity>) {
                mView.disLoading()
                // This type is the class property read when the reply arrives, not the local one,
                // which only exists in buildObservable. Type 1 shares to WEIXIN, type 2 to ALIPAY
                // and anything else to KAKAO.
                ShareHelper.shareFriendsPay(context as Activity, data.result,
                        if (type == 1)
                            SHARE_MEDIA.WEIXIN
                        else if (type == 2)
                            SHARE_MEDIA.ALIPAY
                        else SHARE_MEDIA.KAKAO, object : UMShareListener {
                    override fun onResult(share_media: SHARE_MEDIA) {
                        mView.showToast(R.string.share_success)
                    }

                    override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                        mView.showToast("分享失败")
                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {
                        mView.showToast("分享失败")
                    }

                    override fun onStart(p0: SHARE_MEDIA?) {
                    }
                })
            }
        })
    }


    /**
     * 查看账单明细
     */
    override fun showBill() {
        // Loads the order detail and shows it in a popup. A failure is ignored.
        object : UseCase<ObjectEntity<OrderEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<OrderEntity>> {
                return HttpUtils.getInstance().getOrderDetail(extra!!.text)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<OrderEntity>> {
            override fun onSuccess(data: ObjectEntity<OrderEntity>) {
                mView.showBillPop(data.result)
            }

            override fun onFail(error: ErrorMes) {

            }
        })
    }

    /**
     * Dispatches on the event code, and event must not be null. The discountId stored for C.COUPON
     * is what later WeChat, Alipay and help-pay requests send. Codes 0 and -2 only show their
     * messages, and 0 also goes on to finishOrder.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        when (event!!.code) {
            C.COUPON -> {
                // Every C.COUPON sender in this class passes a non-null CouponEntity, which this
                // unchecked cast depends on.
                coupon = event.`object` as CouponEntity
                discountId = coupon!!.id
                if (coupon!!.isSpecialDiscount == 0) {//通用
                    mView.setTvCoupon("一元搬家神券")
                    mView.setTotalPrice("¥ " + extra!!.text2)
                    // Only the display changes to 1.0. No payment request sends the displayed
                    // price, only discountId.
                    mView.setPrice("¥ " + "1.0")
                } else {//指定
                    mView.setTvCoupon("-¥ " + coupon!!.amount)
                    mView.setTotalPrice("¥ " + extra!!.text2)
                    // The amount is whole currency units, and the price is clamped at zero. For
                    // example, an order of 80 with a 20 coupon shows 60, 80.5 shows 60.5, and 15
                    // with a 20 coupon shows 0.
                    var price = extra!!.text2.toBigDecimal() - coupon!!.amount.toBigDecimal()
                    if (price.signum() < 0) price = 0.toBigDecimal()
                    mView.setPrice("¥ " + price)
                }
            }

            C.NOCOUPON -> {
                // Without a stored coupon nothing is redrawn. With one, only the display reverts
                // to the full amount, while discountId is left set.
                if (coupon != null) {
                    mView.setTvCoupon("不可使用")
                    mView.setTotalPrice("¥ " + extra!!.text2)
                    mView.setPrice("¥ " + extra!!.text2)
                }
            }
            0 -> {//支付成功
                mView.showToast("支付成功")
                finishOrder()
            }
            -2 -> {//用户取消
                mView.showToast("用户取消")
            }
            -2 -> {//支付失败
                mView.showToast("支付失败")
            }
        }
    }

    /**
     * 支付完成，关闭页面
     */
    private fun finishOrder() {
        // Shared end point of an Alipay result of "9000" and the code-0 event. It sends C.REORDER
        // before closing the view.
        sendEvent(C.REORDER)
        mView.finish()
    }
}
