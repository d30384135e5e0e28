/*
 * Presenter contract with one action, opening the time picker.
 */
package com.ixnedex.banpeiuser.ui.fragment.MoveHomeFragment

interface IMoveHomeP {

    fun choiceMoveHomeTime()
}
