/*
 * Drives a settings list on a refresh base class. Swipe refresh is turned off, and the link
 * entries are fetched for the stored city, defaulting to "北京市", then handed to the adapter.
 * Refresh and load-more do nothing. exit logs out on the server; on success it wipes preferences
 * while keeping phone and startPoint, switches to the logged-out state, broadcasts C.EXIT, deletes
 * the file cache and closes the screen.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context

import com.belsara.Carry
import com.belsara.http.UseCase
import com.belsara.model.ArrayEntity
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.model.HttpLinkEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.ixnedex.banpeiuser.utils.login.LoginContext
import com.ixnedex.banpeiuser.utils.login.LogoutState
import com.sky.ErrorMes
import com.sky.api.IRefreshV
import com.sky.api.OnRequestCallback
import com.sky.base.RefreshP
import com.sky.utils.FileUtils
import com.sky.utils.SPUtils

import io.reactivex.Observable

/**
 * Description：设置
 */
class SettingP(context: Context) : RefreshP<IRefreshV<HttpLinkEntity>>(context) {

    override fun getPutExtra() {
        super.getPutExtra()

        // Disabled after the base call so the pull gesture stays off, matching the empty
        // onRefresh.
        mView.setSwipeEnable(false)
    }

    override fun getDataList() {

        object : UseCase<ArrayEntity<HttpLinkEntity>>() {
            override fun buildObservable(): Observable<ArrayEntity<HttpLinkEntity>> {

                return HttpUtils.getInstance().getSettingList(getObject(Carry.CITY, "北京市"))
            }
        }.subscribe(object : OnRequestCallback<ArrayEntity<HttpLinkEntity>> {
            override fun onFail(error: ErrorMes) {

                mView.showToast(error.message)
            }

            override fun onSuccess(data: ArrayEntity<HttpLinkEntity>) {
                mView.setAdapterList(data.result)
            }

        })
    }

    override fun onRefresh() {

    }

    override fun onLoadMore(totalItem: Int) {

    }

    fun exit() {

        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {

                return HttpUtils.getInstance().logout()
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onSuccess(data: ObjectEntity<*>) {

                mView.showToast("退出登录成功")


                // Both values are read before clear and written back after it, so they outlive
                // logout.
                val phone = getObject("phone", "")
                val startPoint = getObject("startPoint", "")
                SPUtils.getInstance().clear()
                setObject("phone", phone)
                setObject("startPoint", startPoint)

                // The login state changes before C.EXIT is sent, so the state is already
                // logged-out when the event goes out.
                LoginContext.setState(LogoutState())

                sendEvent(C.EXIT)

                FileUtils.deleteFile(MyApplication.getInstance().fileCacheDir)
                mView.finish()
            }

            // On failure nothing is cleared and the screen stays open, with no message shown.
            override fun onFail(error: ErrorMes) {
            }
        })
    }
}
