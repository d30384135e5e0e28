/*
 * View contract for the customer-help screen. It imports CustomerP from the ui.presenter package,
 * so its list data type is tied to that class. setGuessUThink takes nullable lists plus a separate
 * length.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.ui.presenter.CustomerP
import com.sky.api.IBaseView

interface ICustomerV : IBaseView {


    /**
     * 这是你进行中的订单
     */
    fun setLastOneOrder(time: String,startAd: String,endAd: String,value:Boolean)


    /**
     * 填充ListView数据
     * @param group
     * @param child
     */
    fun setListAdaData(group: List<String>, child: List<CustomerP.ChildData>)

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
