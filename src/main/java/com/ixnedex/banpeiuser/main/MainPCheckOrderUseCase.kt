/*
 * Use case whose observable is the running-order status check from the HttpUtils singleton,
 * yielding an OrderStartingEntity wrapped in ObjectEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.OrderStartingEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPCheckOrderUseCase : UseCase<ObjectEntity<OrderStartingEntity>>() {

    override fun buildObservable(): Observable<ObjectEntity<OrderStartingEntity>> {
        return HttpUtils.getInstance().addOrderRuningStatusValidate()
    }

}
