/*
 * View contract that receives a whole InvoiceHistoryEntity at once rather than separate display
 * fields.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.InvoiceHistoryEntity
import com.sky.api.IBaseView

interface IInvoiceHistoryV : IBaseView {
    /**
     * 查看开发票的历史界面
     *
     * @param entity
     */
    fun setInvoice(entity: InvoiceHistoryEntity)
}
