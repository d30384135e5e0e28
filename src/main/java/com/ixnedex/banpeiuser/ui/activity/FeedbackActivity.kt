/*
 * Runs a feedback screen with a text box, a phone field and a three-column grid of picture slots,
 * and sends all of it to the server on submit. Tapping a slot stores its index in clickPosition
 * and opens a PhotoUtils picker. The chosen picture replaces that slot's bitmap at once and is
 * uploaded; on success, the returned id goes into picturesList at the same index. bitmaps feeds
 * the grid and always ends in the shared "add" placeholder while fewer than three pictures exist.
 * submit sends the content, the phone and picturesList.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.view.View
import android.widget.TextView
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
import kotlinx.android.synthetic.main.activity_feedback.*
import java.util.LinkedList

/**
 * 用户反馈
 */
class FeedbackActivity : BaseNoPActivity() {
    /**
     * Ids of uploaded pictures, kept at the same index as their slot in bitmaps. An empty string
     * marks a slot with no uploaded picture.
     */
    internal var picturesList: MutableList<String>? = null
    /**
     * Stays -1 until the first slot is tapped. Both the picker callback and the later upload
     * success read it when they run.
     */
    internal var clickPosition = -1
    private var bitmaps: LinkedList<Bitmap?>? = null
    private var photoUtils: com.sky.utils.PhotoUtils?=null
    /**
     * Placeholder image for an empty slot. It is told apart from picked pictures by reference
     * (!==), not by content, so the same instance must be reused.
     */
    internal var add: Bitmap? = null
    internal var adapter: RecyclerAdapter<Bitmap>? = null
    override fun getLayoutResId(): Int = R.layout.activity_feedback
    override fun initialize() {
        super.initialize()
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        baseTitle.setLeftButton(R.mipmap.left_arrow)

        // Updates the "n/300" counter on every edit and shows a toast once the text reaches 300
        // characters.
        editContent.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length >= 300)
                    showToast(R.string.toast_max_text)
                val tvNumber = findViewById<TextView>(R.id.tvNumber)
                tvNumber.text = s.length.toString() + "/300"
            }
        })


        bitmaps = LinkedList()
        picturesList = ArrayList()
        picturesList!!.add("")//添加一个空位
        recycler!!.layoutManager=android.support.v7.widget.GridLayoutManager(this, 3)
        adapter = object : RecyclerAdapter<Bitmap>(R.layout.include_addimage) {
            override fun onAchieveHolder(holder: RecyclerHolder, position: Int) {
                holder.setImageBitmap(R.id.imgAdd,datas[position])
            }
        }
        adapter!!.setOnItemClickListener(object : RecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                clickPosition = position
                getPhoto()
            }
        })
        recycler!!.adapter = adapter
        add = BitmapFactory.decodeResource(resources, R.mipmap.ic_add_pic)
        // The grid begins as [add]; after that, getPhoto edits this list and calls
        // notifyDataSetChanged.
        bitmaps!!.add(add!!)
        if (adapter != null) {
            adapter!!.setDatas(bitmaps)
        }

    }

    private fun getPhoto() {
        // Each tap makes a new PhotoUtils with a timestamped file name, so every capture gets its
        // own file in the picture cache directory.
        photoUtils= PhotoUtils(this, MyApplication.getInstance().picCacheDir + System.currentTimeMillis() + "pic.jpg")
        photoUtils!!.setUploadPicture(object : PhotoUtils.UploadPictureListener {
            override fun UpLoadPicture(filePath: String?, bitmap: Bitmap?) {
                //这里处理你的上传事件
                uploadPic(filePath!!)
                if (bitmaps != null)
                    bitmaps!!.removeAt(clickPosition)//移除点击的位置
                if (bitmaps != null) {
                    bitmaps!!.add(clickPosition, bitmap)
                }
                val t = findViewById<View>(R.id.tvNumber1) as TextView
                // Counts the entries that are not the placeholder. For example, [pic, pic, add]
                // gives "2/3".
                t.text = bitmaps?.count { it !== add }.toString() + "/3"
                val size = bitmaps?.size
                if(size==null) throw NullPointerException()
                // While fewer than three entries exist and the last one is not the placeholder, a
                // fresh "add" placeholder is appended at the end; e.g. one picture plus the new one
                // gives size 2, so the list becomes [pic, pic, add].
                if (size < 3 && bitmaps?.last() !== add) {
                    if (bitmaps != null) {
                        if(add==null) throw NullPointerException()
                        bitmaps!!.add(add!!)
                    }
                }
                if (adapter != null) {
                    adapter!!.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 上传图片
     */
    private fun uploadPic(photoName: String) {
        showLoading()
        object : UseCase<ObjectEntity<PicEntity>>() {
            override fun buildObservable(): Observable<ObjectEntity<PicEntity>> {
                return HttpUtils.getInstance().uploadImg(photoName) }

        }
                .subscribe(object : OnRequestCallback<ObjectEntity<PicEntity>> {
                    override fun onSuccess(data: ObjectEntity<PicEntity>) {
                        disLoading()
                        showToast("图片上传成功")
                        val picEntity=data.result
                        if (picturesList != null) {
                            // Pads with empty strings so removeAt has an index to remove. For
                            // example, size 2 and clickPosition 2 adds one "" first.
                            while (picturesList!!.size <= clickPosition) picturesList!!.add("")
                            picturesList!!.removeAt(clickPosition)//移除点击的位置
                        }

                        if (picturesList != null) {
                            if(picEntity.id==null)throw NullPointerException()
                            picturesList!!.add(clickPosition,picEntity.id!!)
                        }

                        val size = picturesList?.size
                        if(size==null) throw NullPointerException()
                             // Trace from [""]: a success at 0 gives [id], then [id, ""]. The next
                             // success at 1 gives [id, id2, ""], and the third at 2 gives [id,
                             // id2, id3] with no slot added. Replacing an existing picture keeps
                             // the size unchanged.
                             if (size < 3) {
                            if (picturesList != null) {
                                picturesList!!.add("")
                            }
                        }

                    }

                    override fun onFail(error: ErrorMes) {
                        disLoading()
                        showToast("图片上传失败")
                    }
                })
    }

    /**
     * Passes permission results to the current picker. photoUtils is null until a slot has been
     * tapped, so nothing happens before then.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        photoUtils?.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            photoUtils?.onActivityResult(requestCode, resultCode, data)
        } catch (e: NullPointerException) {}
    }
    fun submit(v:View){
        val content=TextUtil.getText(editContent)
        val phone= TextUtil.getText(etPhone)
        // Submission stops whenever TextUtil.notNull returns true, first for the content and then
        // for the phone.
        if(TextUtil.notNull(content,"反馈内容不能为空，谢谢")) return
        if(TextUtil.notNull(phone,"反馈电话不能为空，谢谢")) return
        // A phone that fails RegexUtils.isPhone only gets a toast, and no request is sent.
        if(!RegexUtils.isPhone(phone)) {
            showToast("您输入的电话不正确，请从新输入！")
        }else {
            object : UseCase<ObjectEntity<Any>>() {
                override fun buildObservable(): Observable<ObjectEntity<Any>> {
                    // Sends picturesList as it stands, which can still hold "" entries for empty
                    // slots. The phone is read again from etPhone and trimmed.
                    return HttpUtils.getInstance().submitFeedback(content, etPhone.text.toString().trim(), picturesList)
                }
            }
                    .subscribe(object : OnRequestCallback<ObjectEntity<Any>> {
                        override fun onSuccess(data: ObjectEntity<Any>) {
                            showToast("提交成功")
                            // Closes the screen only after the server reports success. A failure
                            // leaves the form filled in.
                            finish()
                        }

                        override fun onFail(error: ErrorMes) {
                            showToast("提交失败")
                        }
                    })
        }
    }
}
