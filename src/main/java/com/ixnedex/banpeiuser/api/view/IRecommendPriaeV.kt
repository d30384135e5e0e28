/*
 * View contract that receives ad image strings and toggles the ad layout's visibility.
 */
package com.ixnedex.banpeiuser.api.view

import com.sky.api.IBaseView

interface IRecommendPriaeV : IBaseView {

    fun setAdList(adItemImgList: List<String>)

    fun setAdLayoutVisible(flag: Boolean)
}
