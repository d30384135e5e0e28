/*
 * Use case that fetches the list of orders in progress from the HttpUtils singleton, returned as
 * an ArrayResultEntity of OrderEntity inside ObjectEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.OrderEntity
import com.ixnedex.banpeiuser.model.pending.ArrayResultEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

class MainPGetWorkingOrderListUseCase : UseCase<ObjectEntity<ArrayResultEntity<out OrderEntity>>>() {

    override fun buildObservable(): Observable<ObjectEntity<ArrayResultEntity<OrderEntity>>> {
        return HttpUtils.getInstance().GetWorkingOrderList()
    }

}
