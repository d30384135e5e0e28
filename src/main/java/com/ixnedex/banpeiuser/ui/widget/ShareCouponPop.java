/*
 * Bottom share popup whose two share buttons send a fixed user-index page (the server base URL
 * from Carry.getUrl() plus a constant path) to a WeChat chat or to WeChat Moments through
 * ShareHelper. Each button dismisses the popup before sharing. The four-argument constructor does
 * all the setup: animation, keyboard mode, outside-tap dismissal, an endorser-info request and the
 * button wiring. Chat shares report to umShareListener, which shows toasts through the application
 * instance, while the Moments share uses its own inline listener. Private helpers also request a
 * share coupon for the stored city and send a mini-program card directly through the WeChat SDK.
 */
package com.ixnedex.banpeiuser.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.belsara.Carry;
import com.belsara.http.UseCase;
import com.belsara.model.ObjectEntity;
import com.ixnedex.banpeiuser.MyApplication;
import com.ixnedex.banpeiuser.R;
import com.ixnedex.banpeiuser.model.ArrayEndorser;
import com.ixnedex.banpeiuser.model.UserCorrelation;
import com.ixnedex.banpeiuser.utils.ImageUtil;
import com.ixnedex.banpeiuser.utils.http.HttpUtils;
import com.sky.ErrorMes;
import com.sky.api.OnRequestCallback;
import com.sky.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;

public class ShareCouponPop extends PopupWindow {
    /**
     * Every share call casts this context to AppCompatActivity, so the popup's content view must
     * belong to such an activity.
     */
    private Context context;
    private ArrayEndorser<UserCorrelation> arrayEndorser;
    /**
     * Set by sendMiniApps, which creates and registers a new WeChat API object on each call.
     */
    private IWXAPI api;
    private OnRequestCallback<Boolean> callback;
    /**
     * Defaults to full width, content height and a focusable window.
     */
    public ShareCouponPop(final View view){
        this(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
    }
    public ShareCouponPop(final View view, int width, int height){
        this(view, width, height, true);
    }
    public ShareCouponPop(final View view, int width, int height, boolean focusable){
        super(view, width, height, focusable);
        setAnimationStyle(R.style.AnimationBottomFade);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);
        setOutsideTouchable(true);

        // Outside touches arrive as ACTION_OUTSIDE because outside touches are enabled above. The
        // interceptor consumes them and dismisses the popup. Every other event returns false, so
        // the content views still receive their clicks.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        context = view.getContext();
        // Starts the endorser-info request while the popup is being built. It completes
        // asynchronously, after the constructor has returned.
        getUserInfo();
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
                // The link is the base URL plus a constant path and carries no per-user values.
                // Success, failure and cancel each produce a toast through umShareListener.
                com.ixnedex.banpeiuser.utils.ShareHelper.sharePassenger((AppCompatActivity) context, SHARE_MEDIA.WEIXIN, Carry.getUrl()
                                + "/h5/u/UserIndex.html"
                        , umShareListener);
            }
        });
        view.findViewById(R.id.llFriendsShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                com.ixnedex.banpeiuser.utils.ShareHelper.shareWXChatFriends((AppCompatActivity) context, Carry.getUrl()
                                + "/h5/u/UserIndex.html"
                        , new UMShareListener() {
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
     * Generic share through ShareHelper.share using the shared listener. A context that is not an
     * AppCompatActivity makes the cast throw ClassCastException.
     */
    private void toShare(Context context, SHARE_MEDIA share_media){
        com.ixnedex.banpeiuser.utils.ShareHelper.share((AppCompatActivity)context, share_media, umShareListener);
    }

    /**
     * Field initializers run right after super(...) in the four-argument constructor, before its
     * body. This listener therefore already exists when the click handlers capture it, even though
     * it is declared below them.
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

    public void setCallback(OnRequestCallback<Boolean> callback) {
        this.callback = callback;
    }

    /**
     * Returns a one-element holder array at once, before the response arrives. The element starts
     * as a new, empty ArrayEndorser and is replaced only if the request succeeds; a failure leaves
     * it unchanged.
     */
    private ArrayEndorser<UserCorrelation>[] getUserInfo(){
        // An array is used because the anonymous callback can capture only effectively final
        // locals. Replacing element 0 works where reassigning a local would not compile.
        final ArrayEndorser<UserCorrelation>[] arrayEndorser = new ArrayEndorser[]{new ArrayEndorser<UserCorrelation>()};
        new UseCase<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            @Override
            protected Observable<ObjectEntity<ArrayEndorser<UserCorrelation>>> buildObservable() {
                return HttpUtils.getInstance().GetEndorseUserInfo();
            }
        }.subscribe(new OnRequestCallback<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            @Override
            public void onSuccess(ObjectEntity<ArrayEndorser<UserCorrelation>> object) {
                arrayEndorser[0] = object.getResult();
            }

            @Override
            public void onFail(ErrorMes errorMes) {

            }
        });
        return arrayEndorser;
    }

    private void getCoupon(){
        new UseCase<ObjectEntity>() {
            @Override
            protected Observable<ObjectEntity> buildObservable() {
                // Passes the city stored under Carry.CITY, with 北京市 given as the fallback
                // argument.
                return HttpUtils.getInstance().getShareCoupon(MyApplication.getInstance().getObject(Carry.CITY, "北京市"));
            }
        }.subscribe(null);
    }

    /**
     * 通过微信 SDK 将小程序卡片分享到微信会话
     */
    private void sendMiniApps(String title,String webpageUrl) {
        // A new API object is created and registered on every call, replacing the one already held
        // in the api field.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
// 低版本微信不支持跳小程序，会打开 webpageUrl
        miniProgramObj.webpageUrl = webpageUrl;
// 小程序原始 id
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
// 小程序页面路径
        miniProgramObj.path = "page/pages/index/index";

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
// 设置标题和描述
        if (!TextUtils.isEmpty("搬运帮")) {
            msg.title = title;
        }
        if (!TextUtils.isEmpty("搬家货运，一帮到底")) {
            msg.description = "搬家货运，一帮到底";
        }
// 封面图片的压缩
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.user_bp_iocn);
        // The thumbnail comes from a bundled mipmap, converted to bytes by ImageUtil.bitmap2Bytes
        // with argument 10.
        msg.thumbData = ImageUtil.bitmap2Bytes(bmp, 10);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
// 分享至会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The boolean from sendReq is only written to the debug log and never reaches the caller.
        Log.d("TAG-sendReq",api.sendReq(req)+"");
    }
}
