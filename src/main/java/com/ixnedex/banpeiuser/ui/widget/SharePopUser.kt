/*
 * Shows a bottom popup of share targets; a tap shares the value of code through ShareHelper and
 * shows the outcome as a toast. The constructor sets up animation, keyboard handling and closing
 * on outside touches. It then wires each share row to toShare with its medium. umShareListener
 * receives the result of every share call.
 */
package com.ixnedex.banpeiuser.ui.widget

import android.graphics.drawable.BitmapDrawable
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.sky.SkyApp
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import android.content.Context

/**
 *
 *  分享
 */
class SharePopUser : PopupWindow {

    /**
     * Passed to every share call. It starts empty, so set it before the popup is shown.
     */
    var code: String = ""

    @JvmOverloads
    constructor(
        contentView: View,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        focusable: Boolean = true
    ) : super(contentView, width, height, focusable) {
        animationStyle = R.style.AnimationBottomFade
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        setBackgroundDrawable(BitmapDrawable())
        isTouchable = true
        isOutsideTouchable = true
        // Touches outside the popup close it and are consumed. Other events return false, so the
        // popup handles them as usual.
        setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    return true
                }
                return false

            }

        })
        val context = contentView.context

        contentView.findViewById<View>(R.id.llWeChatShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toShare(context, SHARE_MEDIA.WEIXIN)
            }
        })
        contentView.findViewById<View>(R.id.llWeChatShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toShare(context, SHARE_MEDIA.WEIXIN)
                dismiss()
            }
        })
        // A WeChat tap shares to WEIXIN and then closes the popup. The friends row does the same
        // with WEIXIN_CIRCLE.
        contentView.findViewById<View>(R.id.llWeChatShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toShare(context, SHARE_MEDIA.WEIXIN)
                dismiss()
            }
        })

        contentView.findViewById<View>(R.id.llFriendsShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                toShare(context, SHARE_MEDIA.WEIXIN_CIRCLE)
                dismiss()
            }
        })

    }

    /**
     * Kotlin runs property initializers right after the super call and before the constructor
     * body, so this listener exists before any click can reach toShare.
     */
    private val umShareListener = object : UMShareListener {
        override fun onResult(share_media: SHARE_MEDIA?) {
            SkyApp.getInstance().showToast("分享成功")

        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            SkyApp.getInstance().showToast("分享失败")

        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            SkyApp.getInstance().showToast("分享取消了")
        }

        // Nothing is shown when sharing starts; only a result, an error or a cancel shows a toast.
        override fun onStart(share_media: SHARE_MEDIA?) {

        }

    }

    private fun toShare(context: Context, media: SHARE_MEDIA) {
        // The content view must come from an AppCompatActivity context, or this cast throws.
        ShareHelper.share(context as AppCompatActivity, media, code, umShareListener)
    }

}
