/*
 * Callbacks the move-goods presenter uses to update the screen: the chosen start and end places,
 * the picked time and whether it shows, the bottom ad list and reminder tips.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveGoodsFragment

import com.amap.api.services.core.PoiItem
import com.ixnedex.banpeiuser.model.AdEntity
import com.sky.api.IBaseView

interface IMoveGoodsFV : IBaseView{

  fun setSatrtAddress(startAddress: PoiItem)
  fun setEndAddress(endAddress: PoiItem)
  fun setIsShowCarryTime(isVisiable: Boolean)
  fun setCarryTime(time: String)
  fun setBottomListAd(mTopBannerAdItemList: List<AdEntity>)
  fun setTimeCancle(noTimer: String)
  fun setTips(reminder: List<String>)
}
