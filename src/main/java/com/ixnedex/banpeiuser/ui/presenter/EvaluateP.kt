/*
 * Drives the order rating screen: loadData takes the OrderEntity passed in as extras, shows its
 * driver and paid amount, and then loads the ad strip. getEvaluateList fetches rating options for
 * a star level into list. evaluate later sends the order number, the score and the options whose
 * isCheck is set. A successful rating posts C.REORDER on the event bus and closes the screen, and
 * each network call runs through a UseCase whose callback updates the view.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.api.presenter.IEvaluateP
import com.ixnedex.banpeiuser.api.view.IEvaluateV
import com.ixnedex.banpeiuser.model.AdScreenEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.ixnedex.banpeiuser.model.params.CancelOrderInfoEntity
import com.ixnedex.banpeiuser.model.params.CommentOrderParams
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter

import io.reactivex.Observable

/**
 * Detail: 评价
 */

class EvaluateP
constructor(context: Context) : BasePresenter<IEvaluateV>(context), IEvaluateP {

    // Filled by getAdList and kept in the same order as the pictures sent to the view, so
    // clickAdItem can index it by the tapped position.
    private var mAdItemList: List<AdScreenEntity>? = null
    private var adType: Int = 2//广告类型

    internal var list: List<CancelEntity>? = null
    internal var entity: OrderEntity? = null
    // Rebuilt on every evaluate call; reading it before the first call throws
    // UninitializedPropertyAccessException.
    lateinit var mOrderCommentInfoList: MutableList<CancelOrderInfoEntity>


    /**
     * 获取广告列表
     */
    override fun getAdList() {
        mView.showLoading()
        object : UseCase<ArrayEntity<AdScreenEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<AdScreenEntity>> {
                return HttpUtils.getInstance().getAdListScreen(adType)
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<AdScreenEntity>> {
            override fun onSuccess(data: ArrayEntity<AdScreenEntity>) {
                mAdItemList = data.result
                mView.disLoading()
                // map keeps the order, so picture i sent to the view matches mAdItemList[i].
                val allAd = mAdItemList!!.map { it.picture }
                mView.setAdList(allAd)
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
            }
        })
    }

    /**
     * 点击广告位进行跳转
     */
    override fun clickAdItem(position: Int) {
        // Does nothing until the ads are loaded, when no user is online, or when the tapped ad has
        // no content to open.
        if (mAdItemList != null) {
            LoginContext.getUsertOnline(context) ?: return
            val item: AdScreenEntity = mAdItemList!![position]
            if (item.content.isNullOrEmpty()) return
            ActJump.toWebActivity(context, item.title!!, item.content!!)
        }
    }

    override fun loadData() {
        // Expects the extras to be an OrderEntity, and any other type fails the cast; evaluate
        // later reads orderNo from this field.
        entity = getExtras() as OrderEntity
        mView.setDriver(entity?.driver!!)
        mView.setPrice("已支付：${entity?.amountStr}元")
        getAdList()
    }

    override fun getEvaluateList(star: Int) {
        //获取评价选项
        object : UseCase<ArrayEntity<CancelEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<CancelEntity>> {
                return HttpUtils.getInstance()
                    .GetOrderDictionaryContent(getObject(Carry.CITY, "北京市"), 2, star)
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<CancelEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ArrayEntity<CancelEntity>) {
                list = data.result
                // Replaces the previous options, so checks made under another star level are not
                // carried into evaluate.
                mView.setEvaluateList(list!!)
            }
        })
    }

    override fun evaluate(score: Float, text: String) { //订单评价
        //列表被点击的就是评价的内容
        mOrderCommentInfoList = ArrayList()
        val params = CommentOrderParams()
        params.orderNo = entity?.orderNo
        params.star = score
        //循环遍历取出所选中的原因
        for (list in list.orEmpty()) {
            if (list.isCheck) {
                val entity = CancelOrderInfoEntity()
                entity.id = list.id
                entity.content = list.content
                mOrderCommentInfoList.add(entity)
            }
        }
        params.orderCommentInfoList = mOrderCommentInfoList
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().evaluateOrder(params) as Observable<ObjectEntity<*>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
                mView.disLoading()
            }

            override fun onSuccess(data: ObjectEntity<*>) {
                mView.disLoading()
                mView.showToast("评价成功")
                // Posts C.REORDER before finishing, so listeners can react to the rated order.
                sendEvent(C.REORDER)
                mView.finish()
            }
        })
    }
}
