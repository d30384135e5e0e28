/*
 * Draws the profile data that the presenter passes to setUserInfo and routes taps on four rows.
 * The photo row starts a PhotoUtils pick, and the other three hand off to the presenter's edit
 * methods. Permission and activity results go to the PhotoUtils instance held in a field. Each
 * pick replaces that instance, so results always reach the newest one.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.view.View

import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.IUserV
import com.ixnedex.banpeiuser.model.UserEntity
import com.ixnedex.banpeiuser.ui.presenter.UserP
import com.sky.base.BasePActivity
import com.sky.utils.PhotoUtils
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_user.*

/**
 * 个人信息：头像、昵称、性别、所在地区（点击修改），手机号只显示。
 */
class UserActivity : BasePActivity<UserP>(), IUserV, View.OnClickListener {

    // Null until the first photo pick, and the result callbacks forward nothing while it is null.
    private var photoUtils: PhotoUtils? = null

    override fun creatPresenter(): UserP {
        return UserP(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_user
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)
        setToolbarTitle("个人信息")
        // Only these four rows react to taps, so the phone row stays display-only.
        registerOnClick(layoutPhoto, layoutNick, layoutSex, layoutLocal)
    }

    override fun registerView(v: View) {
        v.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutPhoto -> getPhoto()
            R.id.layoutNick -> presenter.updateNick()
            R.id.layoutSex -> presenter.updateGender()
            R.id.layoutLocal -> presenter.updateLocal()
        }
    }

    /**
     * A new file name per pick, so each photo gets its own cache path; the picked photo is shown
     * at once and uploaded as the new avatar.
     */
    private fun getPhoto() {
        photoUtils = PhotoUtils(this, MyApplication.getInstance().picCacheDir + System.currentTimeMillis() + "pic.jpg")
        photoUtils?.setUploadPicture { url, bitmap ->
            imgPhoto.setImageBitmap(bitmap)
            // The preview is set before the upload call, so the new picture shows even if the
            // upload fails.
            presenter.uploadPic(url!!)
        }
    }

    override fun setLocal(local: String) {
        tvLocal.text = local
    }

    override fun setUserInfo(entity: UserEntity) {
        val avatarUrl = entity.avatarUrl
        // Picasso refuses an empty path, so the placeholder is shown directly then.
        if (avatarUrl.isNullOrEmpty()) {
            imgPhoto.setImageResource(R.mipmap.touxiang_yellow_icon)
        } else {
            Picasso.with(this).load(avatarUrl)
                    .placeholder(R.mipmap.touxiang_yellow_icon)
                    .error(R.mipmap.touxiang_yellow_icon)
                    .into(imgPhoto)
        }
        tvNick.text = entity.name
        // 1 男 2 女
        tvSex.text = when (entity.sex) {
            1 -> "男"
            2 -> "女"
            else -> ""
        }
        // A null areaName or tel leaves its text view blank.
        tvLocal.text = entity.areaName
        tvPhone.text = entity.tel
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded after the base handling, so the pick in progress receives the grant result.
        photoUtils?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoUtils?.onActivityResult(requestCode, resultCode, data)
    }
}
