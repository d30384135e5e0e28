package com.ixnedex.banpeiuser.api.view

import com.ixnedex.banpeiuser.model.UserEntity
import com.sky.api.IBaseView

/**
 * View contract for the profile screen: it shows the chosen city and the user's details from a
 * UserEntity.
 */
interface IUserV : IBaseView {

    /**
     * 显示搜索到的城市
     * @param local
     */
    fun setLocal(local:String)

    /**
     * 显示用户的信息
     * @param entity
     */
    fun setUserInfo(entity: UserEntity)
}
