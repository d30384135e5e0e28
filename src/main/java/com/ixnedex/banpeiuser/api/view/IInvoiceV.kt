/*
 * View contract whose only callback passes the invoice amount as a String rather than a number.
 */
package com.ixnedex.banpeiuser.api.view

import com.sky.api.IBaseView

interface IInvoiceV : IBaseView {

    /**
     * 显示申请开发票面价金额
     * @param price
     */
    fun setPrice(price: String)
}
