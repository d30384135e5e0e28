/*
 * Starts the app's screens from one shared object, and every public method opens one screen. Most
 * calls go through JumpAct.jumpActivity in one of three ways: by class alone, by class plus one
 * Serializable payload stored under the key "extra", or by an Intent the caller has already built.
 * Web screens get their arguments as an Extra<String> whose entities list is read by position, so
 * the sender and the receiving activity must agree on slot order. Boolean and Int arguments are
 * boxed to their Serializable wrappers before they are sent. makeCall does not use JumpAct and
 * opens the system dialer directly.
 */
package com.ixnedex.banpeiuser.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.main.UserMainActivity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.OrderInfoEntity
import com.ixnedex.banpeiuser.ui.activity.AdvertisingActivity
import com.ixnedex.banpeiuser.ui.activity.BindWithdrawAccountActivity
import com.ixnedex.banpeiuser.ui.activity.ChangePhoneActivity
import com.ixnedex.banpeiuser.ui.activity.ChangeTelNumberActivity
import com.ixnedex.banpeiuser.ui.activity.CouponListNewActivity
import com.ixnedex.banpeiuser.ui.activity.EvaluateActivity
import com.ixnedex.banpeiuser.ui.activity.FeedbackNewActivity
import com.ixnedex.banpeiuser.ui.activity.GuideActivity
import com.ixnedex.banpeiuser.ui.activity.InstantCarActivity
import com.ixnedex.banpeiuser.ui.activity.InvoiceActivity
import com.ixnedex.banpeiuser.ui.activity.InvoiceHistoryActivity
import com.ixnedex.banpeiuser.ui.activity.InvoiceListActivity
import com.ixnedex.banpeiuser.ui.activity.InvoiceListHistoryActivity
import com.ixnedex.banpeiuser.ui.activity.LoginActivity
import com.ixnedex.banpeiuser.ui.activity.MessageAllListActivity
import com.ixnedex.banpeiuser.ui.activity.MessageListActivity
import com.ixnedex.banpeiuser.ui.activity.MoreServiceActivity
import com.ixnedex.banpeiuser.ui.activity.OpenInvoiceActivity
import com.ixnedex.banpeiuser.ui.activity.OrderCancelNewActivity
import com.ixnedex.banpeiuser.ui.activity.OrderDetailNewActivity
import com.ixnedex.banpeiuser.ui.activity.OrderHistoryListActivity
import com.ixnedex.banpeiuser.ui.activity.OrderListSingleActivity
import com.ixnedex.banpeiuser.ui.activity.OrderNaviNewActivity
import com.ixnedex.banpeiuser.ui.activity.OrderPathActivity
import com.ixnedex.banpeiuser.ui.activity.OrderPayActivity
import com.ixnedex.banpeiuser.ui.activity.OrderWorkingActivity
import com.ixnedex.banpeiuser.ui.activity.PriceRuleActivity
import com.ixnedex.banpeiuser.ui.activity.PriceRulesNewNewActivity
import com.ixnedex.banpeiuser.ui.activity.QuestionActivity
import com.ixnedex.banpeiuser.ui.activity.RecommendPriaeActivity
import com.ixnedex.banpeiuser.ui.activity.RecommendPriceCashOutActivity
import com.ixnedex.banpeiuser.ui.activity.RecommendPriceCashOutDetailActivity
import com.ixnedex.banpeiuser.ui.activity.RecommendPriceShareCodeActivity
import com.ixnedex.banpeiuser.ui.activity.SelectAddressActivity
import com.ixnedex.banpeiuser.ui.activity.SelectCityActivity
import com.ixnedex.banpeiuser.ui.activity.SettingActivity
import com.ixnedex.banpeiuser.ui.activity.UserActivity
import com.ixnedex.banpeiuser.ui.activity.WebAdActivity
import com.ixnedex.banpeiuser.ui.activity.WebAskActivity
import com.ixnedex.banpeiuser.ui.activity.WebMainBottonAdActivity
import com.sky.model.Extra
import com.sky.utils.JumpAct
import java.io.Serializable

object ActJump {
    fun makeCall(context: Context) {
        // Delegates to the two-argument overload with a fixed default number.
        makeCall(context, "4000000000")
    }

    fun makeCall(context: Context, phone: String) {
        // ACTION_DIAL only fills in the dialer, and the user still has to press call, so this
        // needs no call permission.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"));
        context.startActivity(intent);
    }

    fun toMakeCustomer(context: Context, cls: Class<*>) {
        // Public entry point to the private class-only overload, with no payload.
        toActivity(context, cls);
    }


    private fun toActivity(context: Context, cls: Class<*>) {
        JumpAct.jumpActivity(context, cls)
    }
    /**
     * Public overload for intents built by the caller; toAddress and the two move-home methods use
     * it. Any extras and the target component come from the caller's intent.
     */
    fun  toActivity(context: Context,intent: Intent){
        JumpAct.jumpActivity(context,intent)
    }
    /**
     * Every payload goes under the key "extra", so the target activity must read it back under
     * that same key. obj may be null: toCoupon, toEvaluate and toBindWithDrawAccount all accept
     * nullable arguments and pass them through unchanged.
     */
    private fun toActivity(context: Context, cls: Class<*>, obj: Serializable?) {
        JumpAct.jumpActivity(context, cls, "extra", obj);
    }

    /**
     * 跳webact
     */
    fun toWebActivity(context: Context, title: String, url: String) {
        // Fills the third slot, right, with an empty string.
        toWebActivity(context, title, url, "");
    }

    fun toWebAdActivity(context: Context, title: String, url: String, right: String = "") {
        val extra = Extra<String>();
        // Slot order is title, url, right, so entities[1] is always the url.
        val list = ArrayList<String>();
        list.add(title);
        list.add(url);
        list.add(right);
        extra.entities = list;
        toActivity(context, WebAdActivity::class.java, extra);
    }

    /**
     * 跳webAskact
     */
    fun toWebAskActivity(context: Context, title: String, url: String) {
        // Same as the four-argument overload, with an empty right slot.
        toWebAskActivity(context, title, url, "");

    }

    /**
     *跳webAskact
     */
    fun toWebAskActivity(context: Context, title: String, url: String, right: String) {
        // Uses the same three-slot layout as the web overloads, so WebAskActivity reads every
        // caller the same way.
        val extra = Extra<String>();
        val list = ArrayList<String>();
        list.add(title);
        list.add(url);
        list.add(right);
        extra.entities = list;
        toActivity(context, WebAskActivity::class.java, extra);

    }

    /**
     *跳webact
     */
    fun toWebActivity(context: Context, title: String, url: String, right: String) {
        // List order title, url, right is a positional contract with WebAskActivity.
        val extra = Extra<String>();
        val list = ArrayList<String>();
        list.add(title);
        list.add(url);
        list.add(right);
        extra.entities = list;
        // Same target and payload as toWebAskActivity, so both four-argument methods start
        // identical launches.
        toActivity(context, WebAskActivity::class.java, extra);
    }

    /**
     *跳WebMainBottonAdActivity
     */
    fun toWebMainBottonAdActivity(
        context: Context,
        title: String,
        describe: String,
        url: String,
        shareurl: String,
        right: String
    ) {
        val extra = Extra<String>();
        // Five slots in the order title, describe, url, shareurl, right. Here the url is
        // entities[2], not entities[1] as in the three-slot pages.
        val list = ArrayList<String>();
        list.add(title);
        list.add(describe);
        list.add(url);
        list.add(shareurl);
        list.add(right);
        extra.entities = list;
        toActivity(context, WebMainBottonAdActivity::class.java, extra);

    }

    /**
     * Opens WebAskActivity, despite the method name, with the three-slot title, url, right
     * list.
     */
    fun toWebBDSQActivity(
        context: Context,
        title: String,
        url: String,
        right: String
    ) {
        val extra = Extra<String>();
        val list = ArrayList<String>();
        list.add(title);
        list.add(url);
        list.add(right);
        extra.entities = list;
        toActivity(context, WebAskActivity::class.java, extra);
    }

    /**
     * 跳转引导页
     */
    fun toGuide(context: Context) {
        // Opens the screen by class only, with no payload.
        toActivity(context, GuideActivity::class.java);
    }

    /**
     * 跳转主页
     */
    fun toMain(context: Context) {
        toActivity(context, UserMainActivity::class.java);
    }

    //跳登录
    fun toLoginActivity(context: Context) {
        toActivity(context, LoginActivity::class.java)
    }

    //跳订单导航
    fun toOrderNavi(context: Context, no: String) {
        // The order number string is the whole payload.
        toActivity(context, OrderNaviNewActivity::class.java, no);
    }

    //跳订单详情
    fun toOrderDetail(context: Context, extra: Serializable) {
        // The caller chooses the Serializable type, so it must match what OrderDetailNewActivity
        // casts it to.
        toActivity(context, OrderDetailNewActivity::class.java, extra);
    }

    //修改手机号页面
    fun toChangePhone(context: Context, extra: Serializable) {
        toActivity(context, ChangePhoneActivity::class.java, extra);
    }

    //个人信息
    fun toUserData(context: Context) {
        toActivity(context, UserActivity::class.java);
    }

    //跳订单列表
    fun toOrderList(context: Context, now: Boolean) {
        // now is boxed to java.lang.Boolean, so the target reads "extra" as a Boolean, not as a
        // String or an Int.
        toActivity(context, OrderListSingleActivity::class.java, now);
    }

    //等待接单页面
    fun toOrderWorking(context: Context, now: Boolean) {
        // Sends the same Boolean payload shape as toOrderList.
        toActivity(context, OrderWorkingActivity::class.java, now);
    }

    //跳转全部消息列表
    fun toMessageAllList(context: Context) {
        toActivity(context, MessageAllListActivity::class.java);
    }

    //按类型的消息列表
    fun toMessageList(context: Context, type: Int) {
        // type is boxed to Integer and sent under "extra".
        toActivity(context, MessageListActivity::class.java, type);
    }

    //消息
    fun toMessage(context: Context, entity: OrderInfoEntity) {
        // Same target as toMessageAllList, but this call carries an OrderInfoEntity payload, while
        // toMessageAllList sends none. The target therefore has to handle both cases.
        toActivity(context, MessageAllListActivity::class.java, entity);
    }

    //优惠券列表
    fun toCoupon(context: Context, extra: Extra<*>?) {
        // A null extra is passed through, so the coupon screen also opens with no payload.
        toActivity(context, CouponListNewActivity::class.java, extra);
    }

    //意见反馈
    fun toFeedback(context: Context) {
        toActivity(context, FeedbackNewActivity::class.java);
    }

    //设置
    fun toSetting(context: Context) {
        toActivity(context, SettingActivity::class.java);
    }

    //广告
    fun toAdverTising(context: Context) {
        toActivity(context, AdvertisingActivity::class.java);
    }

    //选择地址
    fun toAddress(context: Context,intent: Intent) {
        // The caller's intent is sent as given, and nothing is added to it.
        toActivity(context,intent);
    }

    fun toOrderCancel(context: Context, orderNo: String) {
        // The order number is the whole payload.
        toActivity(context, OrderCancelNewActivity::class.java, orderNo);

    }

    fun toOrderPay(context: Context, extra: Extra<*>) {
        // The Extra is sent as is, and its contents are up to the caller.
        toActivity(context, OrderPayActivity::class.java, extra);
    }

    fun toEvaluate(context: Context, extra: OrderEntity?) {
        // extra may be null, and is then sent as a null payload.
        toActivity(context, EvaluateActivity::class.java, extra);
    }

    //发票管理
    fun toInvoiceList(context: Context) {
        toActivity(context, InvoiceListActivity::class.java);
    }

    //确认开具页面
    fun toOpenInvo(context: Context) {
        toActivity(context, OpenInvoiceActivity::class.java);
    }

    fun toInvoice(context: Context, extra: Extra<*>) {
        // The Extra content is set by the caller, and InvoiceActivity reads it from "extra".
        toActivity(context, InvoiceActivity::class.java, extra);
    }

    fun toQuestion(context: Context, extra: Extra<*>) {
        // The Extra content is set by the caller, and QuestionActivity reads it from "extra".
        toActivity(context, QuestionActivity::class.java, extra);
    }

    //开票历史
    fun toInVoiceListHistory(context: Context) {
        toActivity(context, InvoiceListHistoryActivity::class.java);
    }

    //开票历史

    fun toInVoiceHistory(context: Context, id: String) {
        // The id string is the only payload.
        toActivity(context, InvoiceHistoryActivity::class.java, id);
    }

    fun toSelectAddress(context: Context) {
        toActivity(context, SelectAddressActivity::class.java);
    }

    //跳历史单列表
    fun toOrderHistoryList(context: Context, orderNos:Extra<*>) {
        // The Extra is sent unchanged under "extra".
        toActivity(context, OrderHistoryListActivity::class.java, orderNos);
    }


    /**
     * 选择城市，选中的城市以 C.SELECTCITY 事件返回
     */
    fun toSelectCity(context: Context) {
        // Uses C.SELECTCITY as selectAddressType, so both overloads open the same screen and
        // differ only in the Int payload.
        toSelectCity(context, C.SELECTCITY)
    }

    /**
     * 选择区
     */
    fun toSelectCity(context: Context, selectAddressType: Int) {
        // selectAddressType is boxed to Integer under "extra", and SelectCityActivity branches on
        // it.
        toActivity(context, SelectCityActivity::class.java, selectAddressType);
    }
    fun toOrderPath(context: Context,orderNo: String) {
        // The order number is the whole payload.
        toActivity(context, OrderPathActivity::class.java,orderNo);
    }
    /**
     * 好友推荐
     */
    fun toRecommend(context: Context) {
        toActivity(context, RecommendPriaeActivity::class.java);
    }

    /**
     * 绑定提现账户
     */
    fun toBindWithDrawAccount(context: Context,userId: String?) {
        // userId may be null, and is then sent as a null payload.
        toActivity(context, BindWithdrawAccountActivity::class.java,userId);
    }
    /**
     * 我的提现
     */
    fun toCashOutDetail(context: Context) {
        toActivity(context, RecommendPriceCashOutDetailActivity::class.java);
    }
    /**
     * 计价规则
     */
    fun toPriceRuleNew(context: Context,index:Int) {
        // index is boxed to Integer and sent under "extra".
        toActivity(context, PriceRulesNewNewActivity::class.java,index);
    }
    fun toPriceRule(context: Context) {
        toActivity(context, PriceRuleActivity::class.java);
    }
    //含邀请码或二维码的链接地址
    fun toSharedCode(context: Context,qrCode:String) {
        // The link string is the whole payload.
        toActivity(context, RecommendPriceShareCodeActivity::class.java,qrCode);
    }
    fun toMoreService(context: Context) {
        toActivity(context, MoreServiceActivity::class.java);
    }

    /**
     * 更换联系电话
     */
    fun toChangeTelNumber(context: Context) {
        toActivity(context, ChangeTelNumberActivity::class.java);
    }
    /**
     * 提现
     */
    fun toRecommendPriceCashOut(context: Context) {
        toActivity(context, RecommendPriceCashOutActivity::class.java);
    }
    //移动端起点选择终点下单新页
    fun toInstantCarActivity(context: Context) {
        toActivity(context, InstantCarActivity::class.java);
    }
    //移动端选起点和终点
    fun toChoiceStartAddressAndEndAddressActivity(context: Context,intent: Intent) {
        // Like toAddress, the target screen comes from the intent's own component.
        toActivity(context, intent);
    }
    //移动端提交订单
    fun toMoveHomeSubmitOrderActivity(context: Context,intent: Intent) {
        // The intent is sent unchanged, so the caller must set the target and any extras.
        toActivity(context, intent);
    }



}
