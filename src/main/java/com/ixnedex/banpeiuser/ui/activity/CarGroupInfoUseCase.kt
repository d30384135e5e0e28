/*
 * Wraps the request for the car groups and car types of a start city as a UseCase; the city may be
 * null and is passed on unchanged.
 */
package com.ixnedex.banpeiuser.ui.activity

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.model.CarGroupInfoEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils

import io.reactivex.Observable

class CarGroupInfoUseCase(private val startCity: String?) : UseCase<ObjectEntity<CarGroupInfoEntity>?>() {
    override fun buildObservable(): Observable<ObjectEntity<CarGroupInfoEntity>?>? = HttpUtils.getInstance().GetCarGroupAndCarTypeByCity(startCity)
}
