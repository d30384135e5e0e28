/*
 * Wraps the cost request as a UseCase; the CostParams given at construction are sent as they are
 * each time buildObservable runs.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.CostEntity
import com.ixnedex.banpeiuser.model.params.CostParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils

import io.reactivex.Observable

class EstimatedPriceUseCase(val params: CostParams) : UseCase<ObjectEntity<CostEntity>?>() {
    override fun buildObservable(): Observable<ObjectEntity<CostEntity>?>? = HttpUtils.getInstance().getCost(params)
}
