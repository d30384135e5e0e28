package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

/**
 * Unlike IAppraiseP, this version filters the review list by a star value and adds the vehicle
 * owner's ads, whose items are picked by position.
 */
interface IEvaluateP : IBasePresenter {

    /**
     * 订单评价
     * @param score 评分
     * @param text 评价文字内容
     */
    fun evaluate(score: Float, text: String)

    /**
     * 订单评价列表
     */
    fun getEvaluateList(star: Int)

    /**
     *获取车主的广告列表
     */
    fun getAdList()

    /**
     * 点击车主广告的详情界面
     */
    fun clickAdItem(position: Int)
}
