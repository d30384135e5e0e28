/*
 * Screen actions the presenter handles: time picking, address search, ad-click reporting.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeVipFragment

interface IMoveHomeVipP {
    fun choiceMoveHomeTime()
    fun getStartAddress()
    fun getEndAddress()
    fun upLoadClickBottomAdID(id: String?)
}
