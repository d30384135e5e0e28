/*
 * View contract that receives the list of CancelEntity items to display.
 */
package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.params.CancelEntity
import com.sky.api.IBaseView

interface ICancelV : IBaseView {
    /**
     * 标识-初始化reycle
     */
    fun setCancelList(list: List<CancelEntity>)

}
