/*
 * Shows a list of messages whose kind comes from the presenter's extras. creatAdapter reads that
 * number once into type and copies it to the presenter. type then picks each row's layout, what
 * gets bound, what a tap does and which empty-state image appears. addHintView and removeHintView
 * toggle a full-screen empty view.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.MessageEntity
import com.ixnedex.banpeiuser.ui.presenter.MessageListP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.base.RecyclerPActivity
import com.sky.utils.DateUtil
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date

/**
 * <p>
 *     消息界面
 * </p>
 */
class MessageListActivity : RecyclerPActivity<MessageEntity, MessageListP>() {
    private var tvRight: TextView? = null
    private var noDataView: View? = null
    /**
     * Shared by all rows: each bind with a non-empty createTime overwrites it, and every bind
     * shows it in tvTime.
     */
    var timecrete = ""
    var time: Date? = null
    var type = 0//消息类型 1：系统 2：个人（系统消息点击跳转至web页面）

    override fun creatPresenter(): MessageListP {
        return MessageListP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recycler
    }

    override fun creatAdapter() {

        // extras must print as a whole number, or parseInt throws NumberFormatException; type is
        // set before the adapter is built because all its callbacks read it.
        type = Integer.parseInt(presenter.extras.toString())
        presenter.type = type
        adapter = object : RecyclerAdapter<MessageEntity>(R.layout.adapter_message) {

            /**
             * 重写创建视图holder方法，其中根据type设置不同的条目布局
             */
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
                super.onCreateViewHolder(parent, viewType)
                // type 1 inflates adapter_message_offical and any other value adapter_message;
                // attachToRoot false leaves adding the view to the RecyclerView.
                return RecyclerHolder(
                    LayoutInflater.from(context).inflate(
                        if (type == 1)
                            R.layout.adapter_message_offical
                        else
                            R.layout.adapter_message, parent, false
                    )
                )
            }

            /**
             * 重写绑定holder方法，在此对条目下的控件进行操作
             */
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                //获取条目数据
                val messageEntity = datas[position] as MessageEntity
                // Type 1 loads the picture with Picasso into the view with the library's image id
                // and sets the title; other types set only the content in tvMessage.
                if (type == 1) {
                    val imageView = holder.getView<ImageView>(com.belsara.R.id.image)
                    Picasso.with(context).load(messageEntity.picture).into(imageView)
                    holder.setText(R.id.tvTitle, messageEntity.title)
                } else
                    holder.setText(R.id.tvMessage, messageEntity.content)

                //将时间转化成年月日格式
                val simpleDateFormat = SimpleDateFormat(DateUtil.YMDHM)
                // Only a non-empty createTime is parsed, using the YMDHM pattern, and re-rendered
                // with the YMD pattern; text not matching YMDHM makes parse throw ParseException.
                if (messageEntity.createTime == null || messageEntity.createTime!!.isEmpty()) {

                } else {
                    time = simpleDateFormat.parse(messageEntity.createTime)
                    val format = SimpleDateFormat(DateUtil.YMD)
                    timecrete = format.format(time)
                }
                holder.setText(R.id.tvTime, timecrete)
            }
        }


        adapter.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Only type 1 opens a web page, and its title and content must be non-null here;
                // getPutExtra then runs for every type.
                if (type == 1) {
                    val jmMessage = adapter.datas[position] as MessageEntity
                    ActJump.toWebActivity(
                        this@MessageListActivity,
                        jmMessage.title!!,
                        jmMessage.content!!,
                        "message"
                    )
                }
                presenter.getPutExtra(position)
            }
        })


    }

    override fun removeHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.GONE
        }
    }

    override fun addHintView() {
        if (noDataView != null) {
            noDataView!!.visibility = View.VISIBLE
            return
        }
        val inflater = LayoutInflater.from(this)
        // The hint view is added once; later calls show the same view again.
        noDataView = inflater.inflate(R.layout.item_nodata, null)
        // The empty image follows type: 1 uses ic_nomessage01, 2 uses ic_nomessage02, and any
        // other value, such as 0, uses ic_nomessage03.
        val nodataImg = if (noDataView != null) noDataView!!.findViewById<ImageView>(R.id.imageNoData) else null
        when (type) {
            1 //系统信息
            -> nodataImg?.setBackgroundResource(R.mipmap.ic_nomessage01)
            2 //个人信息
            -> nodataImg?.setBackgroundResource(R.mipmap.ic_nomessage02)
            else
            -> nodataImg?.setBackgroundResource(R.mipmap.ic_nomessage03)
        }
        // Laid over the existing content at full width and height, so it covers the list until
        // removeHintView hides it.
        addContentView(noDataView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)

    }
}
