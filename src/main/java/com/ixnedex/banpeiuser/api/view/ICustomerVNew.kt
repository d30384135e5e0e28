/*
 * Counterpart of ICustomerV that takes CustomerPNew.ChildData instead and requires MutableList for
 * the group and child lists, so callers cannot pass read-only lists. Its other three calls match
 * ICustomerV exactly.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.ui.presenter.CustomerPNew
import com.sky.api.IBaseView

interface ICustomerVNew : IBaseView {


    /**
     * 这是你进行中的订单
     */
    fun setLastOneOrder(time: String,startAd: String,endAd: String,value:Boolean)


    /**
     * 填充ListView数据
     * @param group
     * @param child
     */
    fun setListAdaData(group: MutableList<String>, child: MutableList<CustomerPNew.ChildData>)

    /**
     * 刷新ListView
     *
     */
    fun setListAdapterView()

    /**
     * 设置你可能想知道的数据
     */
    fun setGuessUThink(guessList: List<String>?, guessAnswan: List<String>?, length: Int)

}
