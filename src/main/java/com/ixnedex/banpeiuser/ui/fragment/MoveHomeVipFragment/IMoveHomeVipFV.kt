/*
 * Contract the presenter uses to push data into the screen: the chosen carry time, the picked
 * start and end addresses, time visibility, reminder tips and bottom ads.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeVipFragment

import com.amap.api.services.core.PoiItem
import com.ixnedex.banpeiuser.model.AdEntity
import com.sky.api.IBaseView

interface IMoveHomeVipFV : IBaseView {
    fun setCarryTime(time: String)
    fun setSatrtAddress(startAddress: PoiItem)
    fun setEndAddress(endAddress: PoiItem)
    fun setIsShowCarryTime(isVisiable: Boolean)
    fun setTimeCancle(noTimer: String)
    fun setTips(reminder: List<String>)
    fun setBottomListAd(mTopBannerAdItemList: MutableList<AdEntity>)
}
