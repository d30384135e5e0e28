/*
 * Use case that loads the value-added service list for the start city passed to its constructor,
 * returning the items as an ArrayEntity of ServiceEntity.
 */
package com.ixnedex.banpeiuser.main

import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.ixnedex.banpeiuser.model.ServiceEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import io.reactivex.Observable

// 获取增值服务
class MainPGetServiceUseCase(private val startCity: String) : UseCase<ArrayEntity<ServiceEntity>>() {

    override fun buildObservable(): Observable<ArrayEntity<ServiceEntity>> {
        return HttpUtils.getInstance().getServiceList(startCity)
    }

}
