/*
 * Use case that sends its CostParams to HttpUtils to get the order cost. The same params object is
 * held and reused each time the observable is built.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.CostEntity
import com.ixnedex.banpeiuser.model.params.CostParams
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPGetTotalCostUseCase(private val params: CostParams): UseCase<ObjectEntity<CostEntity>>() {

    override fun buildObservable(): Observable<ObjectEntity<CostEntity>> {
        return HttpUtils.getInstance().getCost(params)
    }

}
