/*
 * Presenter that loads a page of coupons for a given status and feeds the items from each returned
 * group into a refreshable list view. getDataList shows the loading state and requests status and
 * the inherited page through HttpUtils. Both callbacks hide loading and stop the refresh
 * indicator, then either toast the error or fill the list.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultDiscoupListState
import com.ixnedex.banpeiuser.model.pending.DisCoupList
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

import io.reactivex.Observable

/**
 * @description: 优惠券过期
 */
class CouponExpireP(context: Context) : RefreshP<IRefreshV<DisCoupList>>(context) {

    /**
     * Sent with page to getCouponInfoState. It defaults to 2 and can be changed before getDataList
     * is called.
     */
    var status:Int = 2

    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<ArrayResultDiscoupListState>>() {

            override fun buildObservable(): Observable<ObjectEntity<ArrayResultDiscoupListState>> {
                return HttpUtils.getInstance().getCouponInfoState(status,page)
            }
        }.subscribe(object:OnRequestCallback<ObjectEntity<ArrayResultDiscoupListState>>{
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<ArrayResultDiscoupListState>) {
                mView.disLoading()
                mView.setRefreshing(false)
                val groupList = data.result.discountGroupList
                // Each group contributes its discountList items, which may be null and are passed
                // to the view as they are.
                for ((index, item) in groupList!!.withIndex()){
                    // When page is 1, the first group calls setAdapterList and the remaining groups
                    // are appended after it. Later pages append every group.
                    if (this@CouponExpireP.page == 1 && index == 0){
                        mView.setAdapterList(item.discountList?.items)
                    }else{
                        mView.addAdapterList(item.discountList?.items)
                    }
                }
            }

        })
    }
}
