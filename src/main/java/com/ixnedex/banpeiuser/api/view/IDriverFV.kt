/*
 * View contract with one callback that receives an ArrayEndorser of UserCorrelation results.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.ArrayEndorser
import com.ixnedex.banpeiuser.model.UserCorrelation
import com.sky.api.IBaseView

interface IDriverFV : IBaseView {

    fun setMyBonus(result: ArrayEndorser<UserCorrelation>)
}
