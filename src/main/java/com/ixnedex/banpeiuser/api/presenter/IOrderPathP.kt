/*
 * Presenter contract that declares no calls of its own beyond IBasePresenter.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IOrderPathP : IBasePresenter {
    // 查看订单位置、当前时间等信息
}
