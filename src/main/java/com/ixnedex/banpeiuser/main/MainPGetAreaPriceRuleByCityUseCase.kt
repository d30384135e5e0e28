/*
 * Use case that asks HttpUtils for area data for the city given at construction. The city is fixed
 * for each instance, so a different city needs a new use case.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.CarListEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

// 按城市获取区域信息
class MainPGetAreaPriceRuleByCityUseCase(private val startCity: String) : UseCase<ObjectEntity<CarListEntity>>() {

    override fun buildObservable(): Observable<ObjectEntity<CarListEntity>> {
        return HttpUtils.getInstance().GetAreaContextByCity(startCity)
    }
}
