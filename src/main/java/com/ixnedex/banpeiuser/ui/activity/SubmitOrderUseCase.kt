/*
 * Wraps order submission as a UseCase; the SubmitOrderParams captured at construction go unchanged
 * to HttpUtils.submitOrder, which yields the OrderResult wrapped in ObjectEntity.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.OrderResult
import com.ixnedex.banpeiuser.model.params.SubmitOrderParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils

import io.reactivex.Observable

class SubmitOrderUseCase(private val params: SubmitOrderParams) : UseCase<ObjectEntity<OrderResult>?>() {
    override fun buildObservable(): Observable<ObjectEntity<OrderResult>?>? = HttpUtils.getInstance().submitOrder(params)
}
