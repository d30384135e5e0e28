/*
 * Binds settings rows so the list looks like one rounded card: the first row rounds only its top,
 * the last rounds only its bottom and hides its divider, and middle rows are square.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.view.View
import android.widget.LinearLayout

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.HttpLinkEntity
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder

class SettingAdapter(layoutId:Int):RecyclerAdapter<HttpLinkEntity>(layoutId){
    override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
        val settinglayout = holder.getView<View>(R.id.adapter_setting_new) as LinearLayout
        val setting_line = holder.getView<View>(R.id.setting_line)
        // This is the index of the last row; with a single item it is 0, so the first-row branch
        // wins and that row keeps its divider.
        val bool = datas.size - 1
        if(position == 0){
            settinglayout.setBackgroundResource(R.drawable.shape_rect_solid_white_corner_5_no_bottom_corner)
        }else if (position == bool){
            settinglayout.setBackgroundResource(R.drawable.shape_rect_solid_white_corner_5_no_top_corner)
            setting_line.visibility = View.GONE
        }else{
            settinglayout.setBackgroundResource(R.drawable.shape_rect_solid_white_no_corner)
        }
        holder.setText(R.id.tvAdapterTitle,datas[position].title)
    }
}
