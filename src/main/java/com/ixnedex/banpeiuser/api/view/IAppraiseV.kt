package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.sky.api.IBaseView

/**
 * View contract for rating an order. The review options arrive as CancelEntity items, and the
 * price comes as ready-formatted text.
 */
interface IAppraiseV : IBaseView {

    /**
     * 填充司机信息
     * @param entity
     */
    fun setDriver(entity: DriverEntity)

    /**
     * 设置评价内容
     * @param list
     */
    fun setEvaluateList(list: List<CancelEntity>)

    /**
     * 设置价格数据
     * @param text
     */
    fun setPrice(text: String)
}
