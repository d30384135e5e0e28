/*
 * Loads one page of messages in the category held by type, marks each unread one as read on the
 * server, and fills or extends a refreshable list. getDataList shows loading and requests page and
 * type through a UseCase, and either callback hides loading and stops the refresh. On success it
 * stores totalCount, fires one readMes request per unread item and shows a hint view for an empty
 * page. It then replaces the adapter on page 1 or appends to it otherwise. readMes runs apart from
 * the list update and only logs its result.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.util.Log

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.MessageEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP

import io.reactivex.Observable

/**
 * Desc: 获取消息列表
 */
class MessageListP(context: Context) : RefreshP<IRefreshV<MessageEntity>>(context) {
    /**
     * Category sent with each request; it stays 0 unless the caller sets it before getDataList
     * runs.
     */
    var type: Int = 0
    fun getPutExtra(number: Int) {
    }
    /**
     * 获取消息列表
     */
    override fun getDataList() {
        mView.showLoading()
        object : UseCase<ObjectEntity<ArrayResultEntity<MessageEntity>>>() {
            override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<MessageEntity>>> {
                return HttpUtils.getInstance().GetMessageListByCategary(page,type)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<MessageEntity>>> {
            override fun onSuccess(data: ObjectEntity<ArrayResultEntity<MessageEntity>>) {
                mView.disLoading()
                mView.setRefreshing(false)
                // Overwritten on every page, so the inherited field always holds the total from
                // the latest response.
                totalCount = data.result.totalCount
                val items = data.result.items!!
                // Each unread item starts its own request, so a page with five unread messages
                // starts five readMes calls. The shown items still carry isRead false, because
                // only the server is told.
                items.forEach {
                    if (!it.isRead){
                        readMes(it.id!!)
                    }
                }
                if (items.isEmpty()) {
                    mView.showToast(R.string.toast_no_data)
                    mView.addHintView()
                } else {
                    mView.removeHintView()
                }
                // Page 1 is a fresh load and replaces the rows, while later pages append. An empty
                // page 3 therefore keeps the earlier rows but still shows the hint view.
                if (page == 1) {
                    mView.setAdapterList(items)
                } else {
                    mView.addAdapterList(items)
                }
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.setRefreshing(false)
            }
        })
    }
    /**
     * 读取消息
     */
    fun readMes(id:String){
        object :UseCase<ObjectEntity<Any>>(){
            override fun buildObservable(): Observable<ObjectEntity<Any>> {
                return  HttpUtils.getInstance().readMessage(id)
            }
        }.subscribe(object :OnRequestCallback<ObjectEntity<Any>>{
            override fun onSuccess(data: ObjectEntity<Any>) {
               Log.d("读取成功了",data.toString())
            }

            // Failures are dropped silently; the list was already updated before this request
            // finished.
            override fun onFail(error: ErrorMes?) {

            }
        })
    }

}
