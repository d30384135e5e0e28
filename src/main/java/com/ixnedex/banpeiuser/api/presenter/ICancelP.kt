/*
 * Presenter contract whose only call takes one free-text string and returns nothing.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface ICancelP : IBasePresenter {

    /**
     * 通过点击确认按钮提交取消和报备
     * @param text
     */
     fun cancelOrder(text: String)
}
