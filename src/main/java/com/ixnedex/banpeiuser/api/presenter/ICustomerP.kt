/*
 * Customer-help presenter contract. Unlike most presenters here, it does not extend
 * IBasePresenter. Five of its calls take an Int position, and the other two take no arguments.
 */
package com.ixnedex.banpeiuser.api.presenter

interface ICustomerP {


    /**
     * 是否有未完成的账单
     */
    fun getNetCustomerInfo()

    /**
     * 设置listView数据的集合
     */
    fun setListAdapter()


    /**
     * 你可能想知道
     */
    fun getGuessUThink( position: Int)


    /**
     * 设置代驾费用相关
     */
    fun getCostCorrelation(postion: Int)

    /**
     * 设置玩法相关
     */
    fun getPlayCorrelation(positon: Int)

    /**
     * 如何选择代驾服务
     */
    fun getSelectCorrelation(position: Int)

    /**
     * 如何开发票
     */
    fun getInvoiceCorrelation(position: Int)
}
