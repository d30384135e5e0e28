package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.OrderEntity
import com.sky.api.IBaseView

/**
 * View contract for payment. All amounts arrive as ready-formatted strings, and the full bill is
 * shown from an OrderEntity.
 */
interface IPayV : IBaseView {

    /**
     * 显示实际付款金额
     * @param text
     */
    fun setTotalPrice(text: String)

    /**
     * 设置优惠券的金额
     * @param text
     */
    fun setTvCoupon(text: String)

    /**
     * 对是否选择优惠券进行操作
     * @param isClick
     */
    fun setIsClickCoupon(isClick: Boolean)

    /**
     * 是否显示小能
     */
    fun showComPay()


    /**
     * 是否显示打赏
     */
    fun showFriend()


    /**
     * 显示账单的数据
     *
     */
    fun showBillPop(entity: OrderEntity)


    /**
     * 设置显示的实际代驾费用价格
     * @param text
     */
    fun setPrice(text: String)


}
