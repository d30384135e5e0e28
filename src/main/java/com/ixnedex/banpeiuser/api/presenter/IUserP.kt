/*
 * User profile presenter contract. Only uploadPic takes input, a photo name, while the other three
 * updates take none.
 */
package com.ixnedex.banpeiuser.api.presenter

import com.sky.api.IBasePresenter

interface IUserP : IBasePresenter {


    /**
     * 选择城市
     */
    fun updateLocal()

    /**
     * 修改昵称
     */
    fun updateNick()

    /**
     * 修改性别
     */
    fun updateGender()

    /**
     * 上传头像
     */
    fun uploadPic(photoName: String)
}
