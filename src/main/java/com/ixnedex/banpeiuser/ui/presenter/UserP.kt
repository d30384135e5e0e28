/*
 * Presenter for a user-profile screen that loads the user either from a serialized cache file or,
 * when none exists, from the server, and copies the editable fields into an UpLoadUserParams
 * object. Each edit path, whether the nickname dialog, the gender dialog, avatar upload or an area
 * chosen on another screen, changes one field of params and then calls updateUser. updateUser
 * posts the whole params object, refetches the profile and broadcasts C.REUSERINFO. params exists
 * only after an entity has loaded, so edits made earlier are skipped by the safe calls.
 */
package com.ixnedex.banpeiuser.ui.presenter

import android.content.Context
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.C
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.presenter.IUserP
import com.ixnedex.banpeiuser.api.view.IUserV
import com.ixnedex.banpeiuser.model.AreaEntity
import com.ixnedex.banpeiuser.model.PicEntity
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.model.params.UpLoadUserParams
import com.ixnedex.banpeiuser.utils.ActJump
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.api.OnRequestCallback
import com.sky.base.BasePresenter
import com.sky.rxbus.DefaultBus
import com.sky.utils.FileUtils
import com.sky.utils.TextUtil

import io.reactivex.Observable

/**
 * mView, context and sendEvent are inherited from BasePresenter and used here to drive the IUserV
 * screen.
 */
class UserP(context: Context) : BasePresenter<IUserV>(context), IUserP {

    /**
     * Holds the last loaded profile and stays null until the cache read or fetch succeeds. Later
     * code dereferences it with !!.
     */
    internal var entity: UserEntity? = null
    internal var params: UpLoadUserParams? = null
    /**
     * Uses 1 for man and 2 for woman, matching the two choices in updateGender. It keeps the
     * default 1 until a profile loads.
     */
    internal var gender: Int = 1
    private var cityName: String? = null

    override fun loadData() {
        // This cache path is the same one getUserEntity writes, so a cached profile skips the
        // network call.
        entity = FileUtils.fileToSerialObj(MyApplication.instance.fileCacheDir + "userInfo") as UserEntity?
        if (entity == null) {
            getUserEntity()
        } else {
            gender = entity!!.sex
            setUploadUserParams()
            mView.setUserInfo(entity!!)
        }
    }

    /**
     * Builds a fresh params object from entity, which drops any field changes that were never
     * sent.
     */
    private fun setUploadUserParams() {
        params = UpLoadUserParams()
        if (params != null) {
            params!!.avatar = entity!!.avatar
        }
        if (params != null) {
            params!!.name = entity!!.name
        }
        if (params != null) {
            params!!.sex = entity!!.sex
        }
        if (params != null) {
            params!!.areaName = entity!!.areaName
        }
    }

    private fun getUserEntity() {
        object : UseCase<ObjectEntity<UserEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<UserEntity>> {
                return HttpUtils.getInstance().userInfo
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<UserEntity>> {
            override fun onSuccess(data: ObjectEntity<UserEntity>) {
                // data.result is assumed non-null, because the next line dereferences it.
                entity = data.result
                gender = entity!!.sex
                // Writes the cache so the next loadData reads this copy instead of fetching.
                FileUtils.serialToFile(MyApplication.instance.fileCacheDir + "userInfo", entity)
                setUploadUserParams()
                mView.setUserInfo(entity!!)
                Log.d("TAG", data.result.toString())
            }

            override fun onFail(error: ErrorMes) {
                mView.showToast(error.message)
            }
        })
    }

    override fun updateNick() {
        modifyNick()
    }

    private fun modifyNick() {
        // The dialog layout is inflated with no parent and becomes the AlertDialog's content view.
        val ans= LayoutInflater.from(context).inflate(R.layout.dialog_user, null)
        val dialog=AlertDialog.Builder(context).setView(ans).show()
        val editNick = ans.findViewById(R.id.edit_nick) as EditText
        ans.findViewById<View>(R.id.tv_sure).setOnClickListener {
            val nick = TextUtil.getText(editNick)
            // When TextUtil.notNull returns true, the click ends and the dialog stays open.
            if (TextUtil.notNull(nick, "昵称不能为空")){
                return@setOnClickListener
            }
            // The limit counts UTF-16 characters, so a six-character entry shows a toast and
            // leaves the dialog open.
            if (nick.length>5) {
                Toast.makeText(context,"请最长只能输入五个汉字",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The dialog closes only after the input passes both checks.
            dialog.dismiss()
            // A nickname that passes the checks above is stored in params.name.
            // The update is then sent with the new name.
            if (nick.length>=1) {
                if (nick.length > 5) {
                    params?.name = nick.substring(0, 4)
                } else {
                    params?.name = nick.substring(0, nick.length)
                }
            }

            updateUser()
        }
        ans.findViewById<View>(R.id.tv_cancle).setOnClickListener {
            dialog.dismiss()  }
    }

    /**
     * The two check images show the current gender, so only the one matching 1 or 2 is visible.
     */
    override fun updateGender() {
        val ans= LayoutInflater.from(context).inflate(R.layout.dialog_gender, null)
        val dialog=AlertDialog.Builder(context).setView(ans).show()
        val view1=ans.findViewById(R.id.img_sure) as ImageView
        val view2=ans.findViewById(R.id.img_sure1) as ImageView
        view1.visibility=if (gender==1) View.VISIBLE else View.GONE
        view2.visibility=if (gender==2) View.VISIBLE else View.GONE

        // A tap sends an update even when the chosen gender equals the current one.
        ans.findViewById<View>(R.id.img_man).setOnClickListener {
            gender=1
            params?.sex = gender
            dialog.dismiss()
            updateUser()
        }
        ans.findViewById<View>(R.id.img_woman).setOnClickListener {
            gender=2
            params?.sex = gender
            dialog.dismiss()
            updateUser()
        }
    }

    override fun updateLocal() {
        // The chosen area comes back through onReceiveEvent with code C.USERLOCAL.
        ActJump.toSelectAddress(context)
    }

    /**
     * Uploads the photo first, and only on success updates the profile with the returned picture.
     */
    override fun uploadPic(photoName: String) {
        mView.showLoading()
        object : UseCase<ObjectEntity<PicEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<PicEntity>> {
                return HttpUtils.getInstance().uploadImg(photoName)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<PicEntity>> {
            override fun onSuccess(data: ObjectEntity<PicEntity>) {
                mView.disLoading()
                mView.showToast("图片上传成功")
                // The avatar field receives the uploaded picture's id taken from the response.
                params?.avatar = data.result.id
                updateUser()
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast("图片上传失败")
            }

        })
    }

    /**
     * Sends all fields of params in one request, so every edit also resends the unchanged fields.
     */
    private fun updateUser() {
        mView.showLoading()
        object : UseCase<ObjectEntity<*>>() {
            override fun buildObservable(): Observable<ObjectEntity<*>> {
                return HttpUtils.getInstance().updateUserInfo(params) as Observable<ObjectEntity<*>>
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
            override fun onSuccess(data: ObjectEntity<*>) {
                mView.disLoading()
                mView.showToast(R.string.toast_modify_success)
                // Refetching rewrites the cache, rebuilds params and refreshes the view from the
                // server's copy.
                getUserEntity()
                // tell other screens that the user info changed
                sendEvent(C.REUSERINFO)
            }

            override fun onFail(error: ErrorMes) {
                mView.disLoading()
                mView.showToast(error.message)
            }
        })
    }


    /**
     * The event is assumed non-null, and the base handling runs before the code check.
     */
    override fun onReceiveEvent(event: DefaultBus<*>?) {
        super.onReceiveEvent(event)
        // area chosen on the address screen: province, city, district
        if (event!!.code==C.USERLOCAL) {
            // The payload is expected to be an array of at least three areas. For example, names
            // A, B and C become "A-B-C".
            val entity = event.`object` as Array<AreaEntity>
            cityName = entity[0].name + "-" + entity[1].name + "-" + entity[2].name
            mView.setLocal(cityName!!)
            // The area string is stored in params before the update is sent, and the view shows it
            // right away.
            params?.areaName = cityName
            updateUser()
        }
    }
}
