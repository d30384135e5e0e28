/*
 * Shows a coupon list whose rows the presenter CouponExpireP loads, with two tabs that set the
 * presenter's status and reload. A tab tap goes through getStatusList, which restyles both tabs,
 * stores the status on the presenter and calls onRefresh, and the rows come back through
 * setAdapterList. When the list is empty, addHintView lays a full-screen overlay over the content
 * and removeHintView hides it. The overlay's button shares through WeChat, and after a reported
 * share it requests a coupon and reloads the list.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.pending.DisCoupList
import com.ixnedex.banpeiuser.ui.adapter.CouponExpireAdapter
import com.ixnedex.banpeiuser.ui.presenter.CouponExpireP
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.api.OnRequestCallback
import com.sky.base.RecyclerPActivity
import com.sky.model.Extra
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_couponexpire.*

class CouponExpireActivity : RecyclerPActivity<DisCoupList, CouponExpireP>() {

    // This is the receiver of the item-click checks; while it is null, tapping a row does nothing,
    // because the whole check sits inside extra?.run.
    private var extra: Extra<*>? = null

    private var noDataView:View?=null

    override fun creatPresenter(): CouponExpireP = CouponExpireP(this)

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        initEvent()
    }

    private fun initEvent() {
        layout01.setOnClickListener {
            getStatusList(1)
        }
        layout02.setOnClickListener {
            getStatusList(2)
        }
    }
    // Both tabs are reset before the chosen one is highlighted, so status 1 or 2 leaves exactly
    // one tab selected; any other value leaves both reset but still refreshes. Example: status 2
    // gives tv02 text_color and shows view02, while tv01 turns color_66 and view01 is gone.
    private fun getStatusList(status:Int){
        resetLayout(tv01,view01)
        resetLayout(tv02,view02)
        when(status){
            1->{
                targetLayout(tv01,view01)
            }
            2->{
                targetLayout(tv02,view02)
            }
        }
        presenter.status=status
        presenter.onRefresh()
    }
    private fun targetLayout(tv:TextView,view:View){
        tv.setTextColor(resources.getColor(R.color.text_color))
        view.visibility= View.VISIBLE
    }
    private fun resetLayout(tv:TextView,view:View){
        tv.setTextColor(resources.getColor(R.color.color_66))
        view.visibility= View.GONE
    }

    override fun creatAdapter() {
        adapter = CouponExpireAdapter(R.layout.adapter_coupon)
        adapter.onItemClickListener = object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, i: Int) {
                // run makes the Extra the receiver, so text and text2 below are its members, and
                // because run is inline each return leaves onItemClick itself.
                extra?.run {
                    val list = (adapter.datas[i] as DisCoupList)
                    // An expired coupon is rejected first; then isSpecialDiscount 0 requires the
                    // coupon's orderNo to match text, and any other value checks the minimum
                    // amount.
                    if (list.isTimeOut == 1) {
                        showToast(R.string.coupon_timeout)
                        return
                    }
                    if (list.isSpecialDiscount == 0) {
                        if (list.orderNo != text) {
                            showToast(R.string.coupon_isspecial)
                            return
                        }
                    } else {
                        // minAmount must be non-null. Example: minAmount 50 against text2 30 gives
                        // 50.0 > 30.0, so the toast shows and no coupon is sent back.
                        if (list.minAmount!!.toDouble() > text2.toDouble()) {
                            showToast("订单不满${list.minAmount}元，无法使用")
                            return
                        }
                    }
                    // hand the chosen coupon back to the caller
                    presenter.sendEvent(C.COUPON, list)
                    finish()
                }
            }
        }
    }

    override fun setAdapterList(entities: MutableList<DisCoupList>?) {
        val extras=extra?.entities
        val id=extras.toString()
        entities!!.forEach{
            if(id==it.id){
            }
        }
        super.setAdapterList(entities)
    }

    override fun removeHintView() {
        noDataView?.visibility=View.GONE
    }

    override fun addHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        // Inflated with a null parent and attached through addContentView once; later calls show
        // the same overlay again.
        noDataView = LayoutInflater.from(this).inflate(R.layout.item_nodata,null)
        noDataView?.findViewById<ImageView>(R.id.imageNoData)?.setBackgroundResource(R.mipmap.ic_nocoupon)
        val tv=noDataView?.findViewById<TextView>(R.id.btCoupon)
        tv?.visibility=View.VISIBLE
        tv?.setOnClickListener {
           // Only onResult acts; the start, cancel and error callbacks are empty, so a cancelled
           // or failed share shows nothing and requests no coupon.
           ShareHelper.share(this,SHARE_MEDIA.WEIXIN,object :UMShareListener{
               override fun onStart(p0: SHARE_MEDIA?) {}
               override fun onResult(p0: SHARE_MEDIA?) {
                   showToast("分享成功")
                   object : UseCase<ObjectEntity<Any>>(){
                       // The city is read from MyApplication under Carry.CITY, with 北京市 passed as
                       // the second argument.
                       override fun buildObservable(): Observable<out ObjectEntity<Any>> = HttpUtils.getInstance().getShareCoupon(MyApplication.instance.getObject(Carry.CITY, "北京市"))
                   }.subscribe(object : OnRequestCallback<ObjectEntity<Any>> {
                       override fun onFail(error: ErrorMes?) {
                           showToast("获取优惠券失败")
                       }

                       override fun onSuccess(data: ObjectEntity<Any>?) {
                           showToast("获得一张优惠券")
                           // Asks for the current page again; on a later page its rows are appended again.
                           presenter.getDataList()
                       }
                   })
               }
               override fun onCancel(p0: SHARE_MEDIA?) {}
               override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {}
           })
        }
        // MATCH_PARENT in both directions makes the overlay cover the whole content area above the
        // activity layout.
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLayoutResId(): Int = R.layout.activity_couponexpire

}
