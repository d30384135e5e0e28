/*
 * Shows order messages as a list, with a title, content, time and an unread dot on each row.
 * ListFragment supplies the list machinery, and this class supplies the layout, the MessageOrderFP
 * presenter built on the host activity, and the row adapter. Tapping a row does two things. It
 * sends a read request for that message's id through a UseCase over HttpUtils.readMessage. It also
 * sets the row's isRead flag locally and refreshes the adapter, so the dot disappears without
 * waiting for the server's answer.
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
import com.ixnedex.banpeiuser.ui.presenter.MessageOrderFP
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import io.reactivex.Observable

class MessageOrderFragment : ListFragment<MessageEntity, MessageOrderFP>() {
    override fun getLayoutResId(): Int= R.layout.fragment_messagesystem_and_ordermessage

    override fun immersionInit() {
    }

    /**
     * activity!! throws if the fragment is not attached when the presenter is created.
     */
    override fun creatPresenter(): MessageOrderFP = MessageOrderFP(activity!!,this)

    override fun creatAdapter() {
       // datas is the adapter's backing list, and positions from the click listener index into the
       // same list.
       adapter = object : RecyclerAdapter<MessageEntity>(R.layout.adapter_message) {
           override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
               val bean=datas[position]
               holder.setText(R.id.title,bean.title)
               holder.setText(R.id.tvMessage,bean.content)
               holder.setText(R.id.time,bean.createTime)
               // Both branches set visibility, so a recycled holder never keeps the dot state of
               // the row it showed before.
               val noReadPoint:ImageView=holder.getView(R.id.no_read_point) as ImageView
               if (bean.isRead){
                   noReadPoint.visibility= View.GONE
               }else{
                   noReadPoint.visibility= View.VISIBLE
               }

           }

           // The row is inflated against the parent with attachToRoot false, so it takes the
           // RecyclerView's layout params. The returned holder wraps this inflated view.
           override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
               super.onCreateViewHolder(parent, viewType)
                val itemView = LayoutInflater.from(context).inflate(R.layout.adapter_message,parent,false)
                return RecyclerHolder(itemView)
           }
       }
        // The request is fired first, and then the local flag is set and the list redrawn. The
        // flag is set whatever the request's outcome. id!! throws if the tapped message has no id.
        adapter!!.setOnItemClickListener { view, position ->
           this@MessageOrderFragment.signMessageReaded(adapter!!.datas[position].id!!)
            adapter!!.datas[position].isRead=true
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The anonymous UseCase supplies only the observable; subscribe runs it and delivers to the
     * callback. Success only logs the response, and failure does nothing, so a row stays marked
     * read locally even if the server call fails.
     */
    fun signMessageReaded(id:String){
        object :UseCase< ObjectEntity<Any>>(){
            override fun buildObservable(): Observable<ObjectEntity<Any>> =HttpUtils.getInstance().readMessage(id)

        }.subscribe(object :OnRequestCallback< ObjectEntity<Any>>{
            override fun onSuccess(data: ObjectEntity<Any>) {
                Log.d("读取成功了",data.toString())
            }

            override fun onFail(error: ErrorMes?) {
            }

        })

    }

}
