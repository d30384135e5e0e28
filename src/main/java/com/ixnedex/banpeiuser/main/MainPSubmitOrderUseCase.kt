/*
 * Use case that submits the order described by its SubmitOrderParams through HttpUtils, returning
 * an OrderResult wrapped in ObjectEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.OrderResult
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPSubmitOrderUseCase(private val params: SubmitOrderParams): UseCase<ObjectEntity<OrderResult>>() {

    override fun buildObservable(): Observable<ObjectEntity<OrderResult>> {
        return HttpUtils.getInstance().submitOrder(params)
    }

}
