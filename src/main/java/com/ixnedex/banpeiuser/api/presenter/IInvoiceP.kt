/*
 * Presenter contract whose only call takes all invoice input bundled in one InvoiceParams object.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.ixnedex.banpeiuser.model.params.InvoiceParams
import com.sky.api.IBasePresenter

interface IInvoiceP : IBasePresenter {
    /**
     *  申请开发票
     *@param params 开发票参数
     */
    fun submitInvoice( params: InvoiceParams)

}
