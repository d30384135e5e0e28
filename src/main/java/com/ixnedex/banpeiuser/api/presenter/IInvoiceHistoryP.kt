/*
 * Empty presenter contract that adds no calls beyond IBasePresenter.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IInvoiceHistoryP : IBasePresenter {

}
