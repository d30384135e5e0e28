/*
 * Shows system messages in a list, reusing the order-message layout and row layout, with
 * MessageSystemFP as the presenter behind ListFragment. Each row binds a title, content, creation
 * time and an unread dot. A tap reports the message as read to the server through
 * HttpUtils.readMessage. It also marks the local entry read straight away and redraws the list, so
 * the dot hides before any reply arrives.
 */
package com.ixnedex.banpeiuser.ui.fragment

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.MessageEntity
import com.ixnedex.banpeiuser.ui.presenter.MessageSystemFP
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import io.reactivex.Observable

class MessageSystemFragment : ListFragment<MessageEntity, MessageSystemFP>() {
    override fun getLayoutResId(): Int= R.layout.fragment_messagesystem_and_ordermessage

    override fun immersionInit() {
    }

    /**
     * Throws if there is no attached activity when ListFragment asks for the presenter.
     */
    override fun creatPresenter(): MessageSystemFP=MessageSystemFP(activity!!,this)

    override fun creatAdapter() {
        // Binding reads from datas, the same list the click handler later mutates by position.
        adapter = object : RecyclerAdapter<MessageEntity>(R.layout.adapter_message) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                val bean=datas[position]
                holder.setText(R.id.title,bean.title)
                holder.setText(R.id.tvMessage,bean.content)
                holder.setText(R.id.time,bean.createTime)
                // Read rows hide the dot with GONE, so it takes no space. Unread rows show it.
                // Setting both cases prevents stale state in reused holders.
                val noReadPoint:ImageView=holder.getView(R.id.no_read_point) as ImageView
                if (bean.isRead){
                    noReadPoint.visibility= View.GONE
                }else{
                    noReadPoint.visibility= View.VISIBLE
                }
            }

            // Inflates adapter_message with the parent for layout params but without attaching.
            // The holder returned wraps this view.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                super.onCreateViewHolder(parent, viewType)
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_message,parent,false)
                return RecyclerHolder(itemView)
            }
        }
        // Order: send the read request, then flip isRead and call notifyDataSetChanged. The local
        // change does not depend on the request succeeding. id!! throws for a message without an
        // id.
        adapter!!.setOnItemClickListener { view, position ->
            this@MessageSystemFragment.signMessageReaded(adapter!!.datas[position].id!!)
            adapter!!.datas[position].isRead=true
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Wraps HttpUtils.readMessage(id) in a one-off UseCase and subscribes to it. A successful
     * response is only logged, and onFail is empty, so errors leave the optimistic local read flag
     * in place.
     */
    fun signMessageReaded(id:String){
        object : UseCase<ObjectEntity<Any>>(){

            override fun buildObservable(): Observable<ObjectEntity<Any>> =HttpUtils.getInstance().readMessage(id)

        }.subscribe(object : OnRequestCallback<ObjectEntity<Any>>{
            override fun onSuccess(data: ObjectEntity<Any>) {
                Log.d("读取成功了",data.toString())
            }

            override fun onFail(error: ErrorMes?) {
            }

        })
    }

}
