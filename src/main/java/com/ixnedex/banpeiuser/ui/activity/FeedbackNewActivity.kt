/*
 * Collects feedback text, a phone number and up to three pictures, then submits them. Tapping a
 * grid cell records clickPosition and starts PhotoUtils. Its callback both uploads the picture and
 * swaps the bitmap into bitmaps, which ends with the add image while fewer than three pictures
 * exist. uploadPic keeps picturesList in step by position, putting the id the server returns in
 * place of the "" slot. submitFeedback checks both fields and the phone format, then posts the
 * text, the phone and picturesList as they stand.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.view.View

import com.belsara.http.UseCase
import com.belsara.model.ObjectEntity
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.model.PicEntity
import com.ixnedex.banpeiuser.utils.http.HttpUtils
import com.sky.ErrorMes
import com.sky.adapter.RecyclerAdapter
import com.sky.adapter.RecyclerHolder
import com.sky.api.OnRequestCallback
import com.sky.api.TextWatcherAdapter
import com.sky.base.BaseNoPActivity
import com.sky.utils.PhotoUtils
import com.sky.utils.RegexUtils
import com.sky.utils.TextUtil

import io.reactivex.Observable

import kotlinx.android.synthetic.main.activity_feedback_new.*

import java.util.ArrayList
import java.util.LinkedList

class FeedbackNewActivity : BaseNoPActivity() {

    /**
     * Rebuilt on each grid tap, so permission and activity results reach the PhotoUtils of the
     * latest pick.
     */
    private var photoUtils: PhotoUtils? = null
    /**
     * Grid cell last tapped, used as an index into both bitmaps and picturesList; it stays -1
     * until the first tap.
     */
    internal var clickPosition = -1
    internal var add: Bitmap? = null
    internal var adapter: RecyclerAdapter<Bitmap>? = null
    // uploaded picture ids; "" marks the slot of the add button
    internal var picturesList: MutableList<String>? = null
    /**
     * Adapter data: the chosen pictures in grid order, followed by add while there is room.
     */
    private var bitmaps: LinkedList<Bitmap>? = null

    override fun getLayoutResId(): Int = R.layout.activity_feedback_new

    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // Counter limit: at 300 or more characters a toast shows on every change, and tvNumber
        // reads, for example, "12/300".
        val count = 300
        editContent.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length >= count) {
                    showToast(R.string.toast_max_text)
                }
                val numText = s.length.toString() + "/" + count
                tvNumber.text = numText
            }
        })
        bitmaps = LinkedList<Bitmap>()
        picturesList = ArrayList()
        // This first "" pairs with the add image at index 0 of bitmaps.
        picturesList!!.add("")
        recycler.layoutManager = GridLayoutManager(this, 3)
        adapter = object : RecyclerAdapter<Bitmap>(R.layout.include_addimage) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setImageBitmap(R.id.imgAdd, getDatas()[position])
            }
        }
        adapter!!.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                clickPosition = position
                getPhoto()
            }
        })
        recycler.adapter = adapter
        add = BitmapFactory.decodeResource(resources, R.mipmap.ic_add_pic)
        bitmaps?.add(add!!)
        adapter?.datas = bitmaps
    }

    private fun getPhoto() {
        // Each pick writes to a new cache file named by the current time in milliseconds.
        photoUtils = PhotoUtils(this, MyApplication.instance.picCacheDir + System.currentTimeMillis() + "pic.jpg")
        photoUtils?.setUploadPicture { url, bitmap ->
            uploadPic(url!!)
            // Example: with bitmaps [add], tapping 0 removes add and puts the photo at 0; the size
            // is 1 < 3, so add is appended, giving [photo, add]. Replacing an existing photo
            // leaves the size unchanged.
            val removed = bitmaps?.removeAt(clickPosition)
            bitmaps?.add(clickPosition, bitmap)
            // Counts only cells that are not the add image, so the label counts pictures.
            tvNumber1.text = "上传相关的图片(" + bitmaps?.count { it !== add } + "/3)"
            // only a filled add slot needs a new add button
            if (removed === add && bitmaps?.size!! < 3) bitmaps?.add(add!!)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun uploadPic(photoName: String) {
        // Copied now because clickPosition may change before the upload answers.
        val position = clickPosition
        // Pads with "" so that position is a valid index for the removeAt below.
        while (picturesList!!.size <= position) picturesList?.add("")
        showLoading()
        object : UseCase<ObjectEntity<PicEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<PicEntity>> {
                return HttpUtils.getInstance().uploadImg(photoName)
            }
        }.subscribe(object : OnRequestCallback<ObjectEntity<PicEntity>> {
            override fun onFail(error: ErrorMes) {
                disLoading()
                showToast("图片上传失败")
            }

            override fun onSuccess(data: ObjectEntity<PicEntity>) {
                disLoading()
                showToast("图片上传成功")
                val result = data.result
                // Same slot rule as for bitmaps: [""] becomes ["id1"], and because a "" was
                // replaced and the size is 1 < 3, a new "" is appended, giving ["id1", ""].
                val removed = picturesList?.removeAt(position)
                picturesList?.add(position, result.id!!)
                if (removed == "" && picturesList?.size!! < 3) {
                    picturesList?.add("")
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission result on so PhotoUtils can carry on after the prompt.
        photoUtils?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Hands camera or gallery results to PhotoUtils, which then runs the upload callback
            // set in getPhoto; any NullPointerException it throws is ignored.
            photoUtils?.onActivityResult(requestCode, resultCode, data)
        } catch (e: NullPointerException) {
        }

    }

    fun submitFeedback(v: View) {
        val content = TextUtil.getText(editContent)
        val text = TextUtil.getText(etPhone)
        // Returns early with the given message when TextUtil.notNull reports on the content or the
        // phone.
        if (TextUtil.notNull(content, "反馈内容不能为空，谢谢")) return
        if (TextUtil.notNull(text, "反馈电话不能为空，谢谢")) return
        // Only a phone that matches RegexUtils.isPhone is sent; otherwise a toast asks for it
        // again.
        if (RegexUtils.isPhone(text)) {
            object : UseCase<ObjectEntity<*>>() {
                override fun buildObservable(): Observable<out ObjectEntity<*>> {
                    // picturesList goes as it stands, so it can still hold "" slots.
                    return HttpUtils.getInstance().submitFeedback(content, etPhone.text.toString().trim(), picturesList)
                }
            }.subscribe(object : OnRequestCallback<ObjectEntity<*>> {
                override fun onFail(error: ErrorMes) {
                    showToast("提交失败")
                }

                override fun onSuccess(data: ObjectEntity<*>) {
                    showToast("提交成功")
                    // The screen closes only after the server accepts the feedback.
                    finish()
                }
            })
        } else {
            showToast("您输入的电话不正确，请从新输入！")
        }
    }
}
