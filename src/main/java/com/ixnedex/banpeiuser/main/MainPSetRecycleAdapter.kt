/*
 * Binds each value-added service to a CheckBox row showing its description. Each row is checked
 * when its count is non-zero. A toggle sets the presenter's isServiceCheck flag and asks the
 * presenter to recompute the total money.
 */
package com.ixnedex.banpeiuser.main

import android.widget.CheckBox
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder

internal class MainPSetRecycleAdapter(private val presenter: MainP_, layoutId: Int) : RecyclerAdapter<ServiceEntity>(layoutId) {

    override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
        // 获取CheckBox
        val checkBox = holder.getView<CheckBox>(R.id.cb_tag)

        // 设置服务描述
        checkBox.text = this.datas[position].desc2c

        // 设置是否选中 count 不等于 0 时选中
        checkBox.setOnCheckedChangeListener(null)
        // The previous listener was removed just before this line, so restoring a recycled row's
        // state here does not fire getTotalMoney for the row that used the view before.
        checkBox.isChecked = this.datas[position].count != 0

        // 添加监听器
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            // 设置计算标签
            presenter.isServiceCheck = isChecked
            // 计算总额
            presenter.getTotalMoney()
        }
    }

}
