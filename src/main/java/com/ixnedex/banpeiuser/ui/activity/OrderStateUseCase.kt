/*
 * Wraps the server check for an order already in progress as a UseCase; OrderStateCallback reads
 * the status it returns.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.OrderStartingEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils

import io.reactivex.Observable

class OrderStateUseCase : UseCase<ObjectEntity<OrderStartingEntity>>() {
    override fun buildObservable(): Observable<ObjectEntity<OrderStartingEntity>> = HttpUtils.getInstance().addOrderRuningStatusValidate()
}
