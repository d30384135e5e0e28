/*
 * Bottom share popup for a page chosen by the caller. The URL, title and description passed to the
 * first constructor become a Umeng web card with a bundled thumbnail, shared to a WeChat chat or
 * to WeChat Moments. Each share button dismisses the popup, then calls one of two static builders
 * that differ only in how the platform is chosen. Chat shares report to the instance listener,
 * which toasts through the application; the Moments share uses an inline listener.
 */
package com.ixnedex.banpeiuser.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.ixnedex.banpeiuser.MyApplication;
import com.ixnedex.banpeiuser.R;
import com.sky.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareMainBottonAdPop extends PopupWindow {
    private Context context;

    private String shareUrl;
    private String shareTitle;
    private String shareDescribe;//描述

    /**
     * Delegates first, so the click handlers are wired before the three fields are set. This works
     * only because the handlers read the fields when clicked, not when created.
     */
    public ShareMainBottonAdPop(final View view,String shareUrl,String shareTitle,String shareDescribe) {
        this(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDescribe = shareDescribe;
    }
    /**
     * Popups built through this constructor or the four-argument one keep a null URL, title and
     * description.
     */
    public ShareMainBottonAdPop(final View view, int width, int height){
        this(view, width, height, true);
    }
    public ShareMainBottonAdPop(final View view, int width, int height, boolean focusable){
        super(view, width, height, focusable);
        setAnimationStyle(R.style.AnimationBottomFade);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);
        setOutsideTouchable(true);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches arrive as ACTION_OUTSIDE because outside touches are enabled
                // above. Consuming them dismisses the popup, and every other event returns false
                // so the content keeps its clicks.
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Both share handlers cast this context to AppCompatActivity.
        context = view.getContext();

        view.findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.llWeChatShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reads the fields through ShareMainBottonAdPop.this when the button is clicked,
                // so it uses the values assigned after the delegated constructor returned.
                sharePassenger((AppCompatActivity) context, SHARE_MEDIA.WEIXIN, ShareMainBottonAdPop.this.shareUrl,
                        ShareMainBottonAdPop.this.shareTitle, ShareMainBottonAdPop.this.shareDescribe, umShareListener);
            }
        });
        view.findViewById(R.id.llFriendsShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareWXChatFriends((AppCompatActivity) context, ShareMainBottonAdPop.this.shareUrl,
                        ShareMainBottonAdPop.this.shareTitle, ShareMainBottonAdPop.this.shareDescribe, new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                ToastUtils.showShort(context, "分享成功");
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                ToastUtils.showShort(context, "分享成功");

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        });
            }
        });
    }

    /**
     * 用户自己分享出去活动
     * @param activity
     * @param share_media ：WEIXIN、WEIXIN_CIRCLE、SINA、QQ、QZONE
     * @param shareUrl
     * @param listener
     */
    public static void sharePassenger(Activity activity, SHARE_MEDIA share_media, String shareUrl, String shareTitle,
                                      String shareDescribe, UMShareListener listener){
        // Builds the web card: the URL is the link target, the title and description are its text,
        // and the thumbnail is a bundled mipmap. The platform comes from the caller.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(activity, R.mipmap.share_banpei_icon_big));//缩略图
        web.setDescription(shareDescribe);//描述
        // ShareAction takes the platform, listener and media before share() starts the share flow.
        new ShareAction(activity).setPlatform(share_media)
                .setCallback(listener)
                .withMedia(web)
                .share();
    }

    /**
     * 微信--朋友圈
     * @param activity
     * @param shareUrl
     * @param listener
     */
    public static void shareWXChatFriends(Activity activity, String shareUrl, String shareTitle,
                                          String shareDescribe, UMShareListener listener) {
        // Builds the same card as sharePassenger, but always shares to WEIXIN_CIRCLE instead of a
        // platform chosen by the caller.
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(activity, R.mipmap.share_banpei_icon_big));//缩略图
        web.setDescription(shareDescribe);//描述
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .withMedia(web)
                .share();

    }

    /**
     * Field initializers run right after super(...) in the four-argument constructor. This
     * listener therefore exists before the click handlers capture it, although it is declared
     * after them.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            MyApplication.getInstance().showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            MyApplication.getInstance().showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            MyApplication.getInstance().showToast("分享取消了");
        }
    };
}
