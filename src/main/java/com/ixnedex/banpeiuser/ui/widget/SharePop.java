/*
 * Bottom share popup for a referral page. When built, it requests the current user's endorser
 * record. Its two share buttons send Carry.getUrl() plus h5/dyr/index.html, with the record's
 * phone and unique code as query parameters, to a WeChat chat or to WeChat Moments through
 * ShareHelper. The record sits in a one-element holder array that getUserInfo returns and the
 * click handlers capture, so each handler reads the record at click time. Chat shares report to
 * umShareListener's application-level toasts, while the Moments share uses an inline listener.
 * Private helpers also request a share coupon and send a mini-program card through the WeChat SDK.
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

public class SharePop extends PopupWindow {
    /**
     * Every share call casts this context to AppCompatActivity.
     */
    private Context context;
    private ArrayEndorser<UserCorrelation> arrayEndorser;
    /**
     * Set by sendMiniApps, which replaces it on every call.
     */
    private IWXAPI api;
    private OnRequestCallback<Boolean> callback;
    /**
     * Defaults to full width, content height and a focusable window.
     */
    public SharePop(final View view){
        this(view, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
    }
    public SharePop(final View view, int width, int height){
        this(view, width, height, true);
    }
    public SharePop(final View view, int width, int height, boolean focusable){
        super(view, width, height, focusable);
        setAnimationStyle(R.style.AnimationBottomFade);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(new BitmapDrawable());

        setTouchable(true);
        setOutsideTouchable(true);

        // Outside touches arrive as ACTION_OUTSIDE because outside touches are enabled. The
        // interceptor dismisses on them and consumes them; any other event returns false so the
        // content views still get clicks.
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
        // The holder is filled asynchronously. Until the request succeeds, element 0 is the empty
        // ArrayEndorser created in getUserInfo, and after a failure it stays that way.
        final ArrayEndorser[] arrayEndorser = getUserInfo();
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
                // The link is built when the button is clicked. For example, with tel 123 and code
                // ab, the base URL gets h5/dyr/index.html?endorserTel=123&uniqCode=ab appended
                // directly. Results go to umShareListener.
                com.ixnedex.banpeiuser.utils.ShareHelper.sharePassenger((AppCompatActivity) context, SHARE_MEDIA.WEIXIN, Carry.getUrl()
                                + "h5/dyr/index.html?endorserTel="+ arrayEndorser[0].getTel()+"&uniqCode="+arrayEndorser[0].getUniqcode()
                        , umShareListener);
            }
        });
        view.findViewById(R.id.llFriendsShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                com.ixnedex.banpeiuser.utils.ShareHelper.shareWXChatFriends((AppCompatActivity) context, Carry.getUrl()
                                + "h5/dyr/index.html?endorserTel="+arrayEndorser[0].getTel()+"&uniqCode="+arrayEndorser[0].getUniqcode()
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
     * Generic share through ShareHelper.share with the shared listener. A context that is not an
     * AppCompatActivity makes the cast throw ClassCastException.
     */
    private void toShare(Context context, SHARE_MEDIA share_media){
        com.ixnedex.banpeiuser.utils.ShareHelper.share((AppCompatActivity)context, share_media, umShareListener);
    }

    /**
     * Initialized right after super(...) in the four-argument constructor, so it exists before the
     * click handlers capture it, even though it is declared below them.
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
     * Returns the holder array at once, before the response arrives. Its single element starts as
     * a new, empty ArrayEndorser.
     */
    private ArrayEndorser<UserCorrelation>[] getUserInfo(){
        // An array is used because the anonymous callback can capture only effectively final
        // locals, so it changes element 0 instead of reassigning a variable.
        final ArrayEndorser<UserCorrelation>[] arrayEndorser = new ArrayEndorser[]{new ArrayEndorser<UserCorrelation>()};
        new UseCase<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            @Override
            protected Observable<ObjectEntity<ArrayEndorser<UserCorrelation>>> buildObservable() {
                return HttpUtils.getInstance().GetEndorseUserInfo();
            }
        }.subscribe(new OnRequestCallback<ObjectEntity<ArrayEndorser<UserCorrelation>>>() {
            @Override
            public void onSuccess(ObjectEntity<ArrayEndorser<UserCorrelation>> object) {
                // Runs later, on success only. The handlers see the new record because they index
                // the same array.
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
                // Passes the city stored under Carry.CITY, with 北京市 as the fallback argument.
                return HttpUtils.getInstance().getShareCoupon(MyApplication.getInstance().getObject(Carry.CITY, "北京市"));
            }
        }.subscribe(null);
    }

    /**
     * 通过微信 SDK 将小程序卡片分享到微信会话
     */
    private void sendMiniApps(String title,String webpageUrl) {
        // Creates and registers a new API object on every call, overwriting the api field.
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
        // The thumbnail comes from a bundled mipmap, turned into bytes by ImageUtil.bitmap2Bytes
        // with argument 10.
        msg.thumbData = ImageUtil.bitmap2Bytes(bmp, 10);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
// 分享至会话
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The boolean from sendReq is only written to the debug log.
        Log.d("TAG-sendReq",api.sendReq(req)+"");
    }
}
