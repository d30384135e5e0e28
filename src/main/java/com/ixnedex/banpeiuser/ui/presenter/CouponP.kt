/*
 * Presenter that fetches one page of coupons through HttpUtils and shows them in a refreshable
 * list view, replacing the list on the first page and appending on later ones. Both callbacks hide
 * the loading state and stop the refresh indicator first; a failure ends in a toast.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.CouponEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

import io.reactivex.Observable

/**
 *
 *优惠券
 */
class CouponP(context: Context) : RefreshP<IRefreshV<CouponEntity>>(context) {

    var status:Int = 2

    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<ArrayResultEntity<CouponEntity>>>() {

            override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<CouponEntity>>> {
                return HttpUtils.getInstance().getCouponInfoList(page)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<CouponEntity>>> {

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
                mView.showToast(error.message)
            }

            override fun onSuccess(data: ObjectEntity<ArrayResultEntity<CouponEntity>>) {
                mView.disLoading()
                mView.setRefreshing(false)
                // Stores the server's total count in the inherited totalCount field.
                totalCount = data.result.totalCount
                val mlist = data.result.items
                        // The empty check runs before the page check, so an empty result on any
                        // page shows the no-data toast and the hint view.
                        if (mlist!!.isEmpty()){
                            mView.showToast(R.string.toast_no_data)
                            mView.addHintView()
                        } else {
                            mView.removeHintView()
                            // For example, page 1 with ten items replaces the list; page 2 with
                            // ten more appends to it, giving twenty.
                            if (page == 1){
                                mView.setAdapterList(mlist)
                            } else {
                                mView.addAdapterList(mlist)
                            }
                        }
            }

        })
    }

}
