/*
 * Loads the special car list through an HTTP use case and hands it to a refreshable list view. On
 * success it stores the total count, then replaces the list on page 1 or appends on later pages;
 * on failure it shows the no-data toast. Both outcomes hide the loading indicator and stop the
 * refresh spinner.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.SpecialCarEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

class SpecicalP(context: Context) : RefreshP<IRefreshV<SpecialCarEntity>>(context) {

    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ArrayEntity<SpecialCarEntity>>() {
            override fun buildObservable() = HttpUtils.getInstance().getSpecialCarInfoList()
        }.subscribe(object : OnRequestCallback<ArrayEntity<SpecialCarEntity>> {
            override fun onSuccess(data: ArrayEntity<SpecialCarEntity>) {
                mView.disLoading()
                mView.setRefreshing(false)
                // Kept in the inherited totalCount field for the base presenter's paging.
                totalCount = data.totalCount
                val list = data.result
                // The toast does not stop the next line, so an empty page 1 still clears the shown
                // list.
                if (list.isEmpty()) mView.showToast(R.string.toast_no_data)
                if (page == 1) mView.setAdapterList(list) else mView.addAdapterList(list)
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(R.string.toast_no_data)
                mView.disLoading()
                mView.setRefreshing(false)
            }
        })
    }
}
