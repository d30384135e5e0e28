package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.DriverEntity
import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.sky.api.IBaseView

/**
 * Extends the rating view of IAppraiseV by also showing the owner's ads as a list of image
 * strings.
 */
interface IEvaluateV : IBaseView {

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

    /**
     * 设置车主的广告
     * @param adItemImagList
     */
    fun setAdList(adItemImagList: List<String>)
}
