/*
 * Shows the message categories as a list, each with an icon, a title, a time and an unread marker.
 * RecyclerPActivity supplies the list setup, and creatAdapter() builds the row binding and click
 * handling on top of it. A row click marks that item read in memory, redraws the list and opens
 * the message list for that item's type. The two request helpers run HttpUtils calls through
 * UseCase: one fetches message details and, for each unread entry, sends a read request through
 * the other.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.MessageEntity
import com.ixnedex.banpeiuser.model.MessageInfo
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.ui.presenter.MessageAllListP
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.base.RecyclerPActivity

import io.reactivex.Observable

class MessageAllListActivity : RecyclerPActivity<MessageEntity, MessageAllListP>() {

    override fun creatPresenter(): MessageAllListP {
        return MessageAllListP(this)
    }

    override fun initialize() {
        super.initialize()

        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)

    }


    override fun creatAdapter() {
        // Turns off the refresh indicator before the adapter is built.
        setRefreshing(false)
        adapter = object : RecyclerAdapter<MessageEntity>(R.layout.adapter_allmessage){
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                var itemView = holder.itemView
                var entity : MessageEntity = datas[position]
                // picture holds a drawable resource id as text; it must parse as an Int, or
                // String.toInt() throws while the row binds.
                itemView.findViewById<ImageView>(R.id.image).setBackgroundResource(entity.picture.toInt())
                itemView.findViewById<TextView>(R.id.tvTitle).setText(entity.title)
                // Rows with no createTime show a placeholder text instead of a time.
                itemView.findViewById<TextView>(R.id.tvDate).setText(entity.createTime ?: "暂无消息")
                // Both branches set the marker's visibility, so a reused holder never keeps a dot
                // from an earlier row.
                if(!entity.isRead){
                    itemView.findViewById<ImageView>(R.id.image_noread).visibility = View.VISIBLE
                }else{
                    itemView.findViewById<ImageView>(R.id.image_noread).visibility = View.GONE

                }

            }

        }
        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Only the in-memory item changes here; this handler sends no read request to the
                // server. notifyDataSetChanged() redraws the rows so the dot goes away before the
                // next screen opens.
                adapter.datas[position].isRead = true
                adapter.notifyDataSetChanged()
               ActJump.toMessageList( this@MessageAllListActivity,adapter.datas[position].type)
            }
        })
    }

    fun  readMes(id :String) {
        // Sends the read request for one message id; success only writes a log line, and a failure
        // does nothing.
        object : UseCase<ObjectEntity<Any?>>() {

            override fun buildObservable(): Observable<ObjectEntity<Any?>> {
                return HttpUtils.getInstance().readMessage(id) as Observable<ObjectEntity<Any?>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<Any?>> {

            override fun onSuccess(data: ObjectEntity<Any?>) {
                Log.d("读取成功了",data.toString())
            }

            override fun onFail(error: ErrorMes?) {

            }
        })
    }

    private fun getReadMsg(position : Int) {
        object : UseCase<ObjectEntity<ArrayResultEntity<MessageInfo>>>() {

            override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<MessageInfo>>> {
                return HttpUtils.getInstance().getMessageInfoList(position)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<ArrayResultEntity<MessageInfo>>> {

            override fun onSuccess(data: ObjectEntity<ArrayResultEntity<MessageInfo>>?) {
                Log.d("TAG", "dt==$data")
                var mesEntity: ArrayList<MessageInfo>? = ArrayList<MessageInfo>()
                // The result's items list is cast to ArrayList, so the response must carry an
                // ArrayList there.
                mesEntity = data?.result?.items as ArrayList<MessageInfo>
                Log.d("mesEntity","mesEntity= "+mesEntity.toString())
                // Sends one readMes request for each unread entry: of three items with two unread,
                // two requests go out, one by one, with no waiting between them.
                for(i in mesEntity.iterator()){
                    if(!i.isRead){
                        readMes(i.id)
                    }
                }
            }

            override fun onFail(error: ErrorMes?) {
                Log.d("TAG", "dt==$error")

            }
        })
    }

    fun setAdapterList() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recycler
    }
}
