package com.ixnedex.banpeiuser.api.presenter

import com.ixnedex.banpeiuser.model.params.CancelNewEntity
import com.sky.api.IBasePresenter

/**
 * Presenter contract for cancelling an order, where the typed text and the chosen reasons are sent
 * together in one call.
 */
interface ICancelP : IBasePresenter {

    /**
     * 通过点击确认按钮提交取消和报备
     * @param text
     * @param cancelEntityList
     */
     fun cancelOrder(text: String, cancelEntityList: List<CancelNewEntity>)
}
