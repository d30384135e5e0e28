package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

/**
 * Presenter contract for rating an order; evaluate takes the score as a Float and the review text
 * as a separate String.
 */
interface IAppraiseP : IBasePresenter {

    /**
     * 订单评价
     * @param score 评分
     * @param text 评价文字内容
     */
    fun evaluate(score: Float, text: String)

    /**
     * 订单评价列表
     */
    fun getEvaluateList()

}
