/*
 * Declares an empty presenter contract that adds nothing beyond IBasePresenter.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IAddressP : IBasePresenter {

}
