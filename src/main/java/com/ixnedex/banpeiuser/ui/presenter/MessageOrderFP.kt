/*
 * Serves the order-message tab. It loads pages of category 3, marks unread entries as read on the
 * server, and fills a refreshable list whose view is passed in through the constructor.
 * getDataList shows loading, fetches page and type through a UseCase, and on either callback hides
 * loading and stops the refresh. A successful page updates totalCount, starts one readMes call per
 * unread item, toggles the hint view on emptiness and then replaces the rows on page 1 or appends
 * them on later pages. readMes results are only logged.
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
 * Desc:订单消息
 */
class MessageOrderFP(context: Context, view: IRefreshV<MessageEntity>) : RefreshP<IRefreshV<MessageEntity>>(context,view){
    /**
     * Category value sent with every list request from this presenter.
     */
    var type: Int = 3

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
                // Replaced on each page with the server's latest total.
                totalCount = data.result.totalCount
                val items = data.result.items
                items?.forEach {
                    if (!it.isRead){
                        // The id is forwarded as is, nullable, to readMessage; one request is sent
                        // per unread item, independent of the others.
                        readMes(it.id)
                    }
                }
                // An empty page shows the no-data toast and hint view but still reaches the
                // adapter call below.
                if (items!!.isEmpty()) {
                    mView.showToast(R.string.toast_no_data)
                    mView.addHintView()
                } else {
                    mView.removeHintView()
                }
                // Page 1 replaces the list, e.g. after pull-to-refresh; any other page number
                // appends the new items to the existing ones.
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
    fun readMes(id:String?){
        object :UseCase<ObjectEntity<Any>>(){
            override fun buildObservable(): Observable<ObjectEntity<Any>> {
                return  HttpUtils.getInstance().readMessage(id)
            }
        }.subscribe(object :OnRequestCallback<ObjectEntity<Any>>{
            override fun onSuccess(data: ObjectEntity<Any>) {
                Log.d("读取成功了",data.toString())
            }

            // Errors are ignored; the list does not depend on this request.
            override fun onFail(error: ErrorMes?) {

            }
        })
    }


}
