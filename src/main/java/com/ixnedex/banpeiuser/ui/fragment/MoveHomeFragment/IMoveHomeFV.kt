/*
 * View contract the move-home presenter drives: it receives the banner ad list, the matching car
 * group entry, start and end addresses, and the carry time string.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeFragment

import com.ixnedex.banpeiuser.model.AdEntity
import com.ixnedex.banpeiuser.model.AddressEntity
import com.ixnedex.banpeiuser.model.CarGroupDataInfoEntity
import com.sky.api.IBaseView

interface IMoveHomeFV : IBaseView {

    fun setTopBannerAd(mTopBannerAdItemList: List<AdEntity>)

    fun setMoveHomeFragmentData(carGroupDataInfoEntity: CarGroupDataInfoEntity)

    fun setStartAddress(startAddress: AddressEntity)

    fun setEndAddress(endAddress: AddressEntity)

    fun setCarryTime(time: String)
}
