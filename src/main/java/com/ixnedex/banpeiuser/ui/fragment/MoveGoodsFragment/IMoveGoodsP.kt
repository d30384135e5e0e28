/*
 * Actions the move-goods screen asks its presenter to carry out.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveGoodsFragment

interface IMoveGoodsP{

  fun getStartAddress()
  fun getEndAddress()
  fun choiceMoveHomeTime()
  fun upLoadClickBottomAdID(id: String?)
}
