/*
 * Loads one summary entry per message category and shows them as a short list in a refreshable
 * view. getDataList shows the loading indicator and requests the combined summary through a
 * UseCase. Either callback hides loading and stops the refresh. On success, each summary gets an
 * icon and the rows are handed to the adapter with setAdapterList, which replaces whatever was
 * shown before.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.MessageEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

import io.reactivex.Observable

/**
 * Desc:获取全部消息列表
 */
class MessageAllListP(context: Context) : RefreshP<IRefreshV<MessageEntity>>(context) {
    /**
     * 获取全部消息列表
     */
    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<AllMessageEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<AllMessageEntity>> {
                return HttpUtils.getInstance().GetAllMessageList()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<AllMessageEntity>> {
            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
            }

            override fun onSuccess(data: ObjectEntity<AllMessageEntity>) {
                mView.disLoading()
                mView.setRefreshing(false)
                // picture receives the drawable resource id converted to its decimal text, and the
                // safe call leaves a missing summary untouched.
                data.result.systeamNote?.picture=R.mipmap.ic_mes02.toString()
                data.result.orderInfo?.picture=R.mipmap.ic_mes03.toString()
                val arrayList=ArrayList<MessageEntity>()
                // The list has up to two rows, system first and order second; a null summary is
                // skipped so the adapter is still updated.
                data.result.systeamNote?.let { arrayList.add(it) }
                data.result.orderInfo?.let { arrayList.add(it) }
                // The adapter contents are always replaced, even by an empty list when both
                // summaries are null, and the inherited page counter is not consulted.
                mView.setAdapterList(arrayList)
            }
        })
    }

}
