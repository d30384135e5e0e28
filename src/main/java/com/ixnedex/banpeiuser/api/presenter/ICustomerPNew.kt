/*
 * Declares the same set of calls as ICustomerP, but separately rather than by inheritance, and
 * likewise without extending IBasePresenter. Changing one contract therefore does not change the
 * other.
 */
package com.ixnedex.banpeiuser.api.presenter

interface ICustomerPNew {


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
