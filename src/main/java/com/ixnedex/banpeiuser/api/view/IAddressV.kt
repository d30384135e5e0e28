/*
 * View contract that receives a city name as a plain string.
 */
package com.ixnedex.banpeiuser.api.view

import com.sky.api.IBaseView

interface IAddressV : IBaseView {

    fun setCity(city: String)
}
