/*
 * Passenger view contract that combines verification-code text and clickable state with the honor
 * list. setMyBonus has the same signature as in IDriverFV, so one ArrayEndorser result fits both
 * views.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.sky.api.IBaseView

interface IPassengerFV : IBaseView {

    /**
     * 更新验证码
     * @param text
     */
    fun setTvCode(text: String)

    /**
     * 设置验证码是否可用
     * @param clickable
     */
    fun setTvCodeEnable(clickable: Boolean)

    /**
     * 设置荣誉
     * @param result
     */
    fun setMyBonus(result: ArrayEndorser<UserCorrelation>)
}
