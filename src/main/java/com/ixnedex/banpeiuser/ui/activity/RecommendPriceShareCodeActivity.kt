/*
 * Shows a code image built from the string passed in extras and lets the user save a screenshot of
 * the screen to the gallery. mBitmap first holds the generated code, then the latest screenshot.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.ixnedex.banpeiuser.R
import com.sky.base.BaseNoPActivity
import com.sky.utils.FileUtils
import com.sky.utils.ScreenUtils
import com.sky.utils.ToastUtils
import com.uuzuche.lib_zxing.activity.CodeUtils

class RecommendPriceShareCodeActivity : BaseNoPActivity() {

    var mBitmap: Bitmap? = null

    override fun initialize() {
        super.initialize()

        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // The cast throws if extras is not a String, including when it is null.
        var url = extras as String
        // Encodes url into a 500 by 500 image, with the decoded icon bitmap as the last argument.
        mBitmap = CodeUtils.createImage(url, 500, 500, BitmapFactory.decodeResource(resources, R.mipmap.share_banpei_icon_big));
        findViewById<ImageView>(R.id.share_qrcode_img).setImageBitmap(mBitmap)
        findViewById<TextView>(R.id.share_save_img_btn).setOnClickListener {
            // The saved image is the whole screen capture, not the code bitmap, and it replaces
            // mBitmap; -1 from saveImageToGallery means failure.
            mBitmap = ScreenUtils.snapShotWithoutStatusBar(this)
            if (FileUtils.saveImageToGallery(this,mBitmap) != -1)
                ToastUtils.showShort(this,"保存图片成功！")
            else
                ToastUtils.showShort(this,"保存图片失败！")
        }
        findViewById<ViewFlipper>(R.id.filpper).startFlipping()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_share_new
    }
}
