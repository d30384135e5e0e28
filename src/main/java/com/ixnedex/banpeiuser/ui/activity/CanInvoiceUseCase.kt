/*
 * Supplies HttpUtils' IsCanInvoic request as this UseCase's observable, so subscribers receive its
 * ObjectEntity<Boolean> response unchanged.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils

import io.reactivex.Observable

/**
 * 查询当前是否有可开票的订单
 */
class CanInvoiceUseCase : UseCase<ObjectEntity<Boolean>>() {

    override fun buildObservable(): Observable<ObjectEntity<Boolean>> {
        return HttpUtils.getInstance().IsCanInvoic()
    }
}
