/*
 * Builds share content and sends it out, either through ShareAction or straight to the WeChat open
 * SDK. Most share methods follow the same steps: make a UMWeb link, set a title, use the
 * share_banpei_icon_big mipmap as the thumbnail, set a description, then share to the platform
 * with the caller's listener. The methods differ only in the link, the texts and whether the
 * platform is fixed. sendMiniApps skips ShareAction and builds a mini-program message, registering
 * the app id with WeChat itself on each call. All methods are static and build new objects each
 * time, so calls share no state.
 */
package com.ixnedex.banpeiuser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.belsara.Carry;
import com.ixnedex.banpeiuser.R;
import com.ixnedex.banpeiuser.model.FriendEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    private Context context;

    /**
     * The userId is appended as is as the inviteCode query value, with no encoding done in this
     * method.
     */
    public static void share(Activity activity, SHARE_MEDIA shareMediaType, String userId, UMShareListener listener) {
        UMWeb web = new UMWeb("https://services.share-host.example/h5/bybactivity/#/register?inviteCode=" + userId);
        web.setTitle("快上车，来不及解释了！");  //标题
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("你的小伙伴喊你上车挣大钱");//描述
        // The platform, callback and media are all set before share(), so the listener receives
        // the result for this one link.
        new ShareAction(activity).setPlatform(shareMediaType).setCallback(listener).withMedia(web).share();
    }

    /**
     * The title depends on the platform: WEIXIN_CIRCLE gets the longer slogan and every other
     * platform gets the short name. The description is the same for both.
     */
    public static void share(Activity activity, SHARE_MEDIA shareMediaType, UMShareListener listener) {
        // The path is joined directly onto Carry.getUrl(), and no separator is added here.
        UMWeb web = new UMWeb(Carry.getUrl() + "h5/byb/pages/#/index");
        if (shareMediaType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            web.setTitle("搬家  货运  就用搬配");
        } else {
            web.setTitle("搬配");
        }
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("搬家  货运  就用搬配");//描述
        new ShareAction(activity).setPlatform(shareMediaType).setCallback(listener).withMedia(web).share();
    }

    public static void shareDriver(Activity activity, SHARE_MEDIA shareMediaType, UMShareListener listener) {
        UMWeb web = new UMWeb(Carry.getUrl() + "/h5/bybactivity/#/register");
        web.setTitle("快上车，来不及解释了！");  //标题
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("你的小伙伴喊你上车挣大钱～");//描述
        new ShareAction(activity).setPlatform(shareMediaType).setCallback(listener).withMedia(web).share();
    }

    /**
     * The caller supplies the full link. The description ends with a newline character.
     */
    public static void sharePassenger(Activity activity, SHARE_MEDIA shareMediaType, String shareUrl, UMShareListener listener) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("用搬配，搬好家");  //标题
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("无楼层费，无拆装费，拒绝坐地起价\n");//描述

        new ShareAction(activity).setPlatform(shareMediaType).setCallback(listener).withMedia(web).share();
    }

    /**
     * The title is used as given on every platform, and the description is set to an empty string.
     */
    public static void shareHelp(Activity activity, SHARE_MEDIA shareMediaType, String title, String url, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        if (shareMediaType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            web.setTitle(title);
        } else {
            web.setTitle(title);
        }
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("");//描述
        new ShareAction(activity).setPlatform(shareMediaType).setCallback(listener).withMedia(web).share();
    }

    /**
     * The platform is always WEIXIN_CIRCLE, whatever the caller wants. The link ends with
     * DriverCode= and no value after it.
     */
    public static void shareWXChatFriends(Activity activity, UMShareListener listener) {
        UMWeb web = new UMWeb(Carry.getUrl() + "h5/byb/pages/index1.html?DriverCode=");
        web.setTitle("用搬配，搬好家");  //标题
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("用搬配，搬好家");//描述
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(listener).withMedia(web).share();
    }

    /**
     * This is the same as the overload above, except that it uses the caller's link instead of one
     * built from Carry.getUrl().
     */
    public static void shareWXChatFriends(Activity activity, String shareUrl, UMShareListener listener) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("用搬配，搬好家");  //标题
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription("用搬配，搬好家");//描述
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(listener).withMedia(web).share();
    }

    /**
     * The title is built from the amount, so an amount of 35 gives "朋友找你代付35元". WEIXIN_CIRCLE
     * shows it as the title, while other platforms show the short name. The description always
     * carries the amount text.
     */
    public static void shareFriendsPay(Activity activity, FriendEntity entity, SHARE_MEDIA shareMediaType, UMShareListener listener) {
        UMWeb web = new UMWeb(entity.getCodeUrl());
        String title = "朋友找你代付" + entity.getAmount() + "元";
        if (shareMediaType == SHARE_MEDIA.WEIXIN_CIRCLE) {
            web.setTitle(title);
        } else {
            web.setTitle("搬配");

        }
        UMImage image = new UMImage(activity, R.mipmap.share_banpei_icon_big);
        web.setThumb(image);  //缩略图
        web.setDescription(title);//描述

        new ShareAction(activity).setPlatform(shareMediaType).setCallback(listener).withMedia(web).share();
    }

    /**
     * A new IWXAPI is created and registered each time. The webpageUrl argument is used for both
     * the fallback web link and the mini-program path.
     */
    public static void sendMiniApps(Context context, String title, String webpageUrl) {
        // 通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // 将应用的appId注册到微信
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
//1.初始化一个小程序对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        miniProgramObj.path = webpageUrl;            // 小程序页面路径
        //2.初始化一个WXMediaMessage对象，填写标题，描述,本例填写跳转显示信息
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        if (!TextUtils.isEmpty("搬配")) {
            msg.title = title;                    // 小程序消息title
        }
        msg.title = "用搬配，搬好家";
        if (!TextUtils.isEmpty("用搬配，搬好家")) {
            msg.description = "用搬配，搬好家";               // 小程序消息desc
        }

        // The thumbnail is decoded from the share_wx_mini_program mipmap and turned into bytes by
        // ImageUtil.bitmap2Bytes before it is attached as thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx_mini_program);
        msg.thumbData = ImageUtil.bitmap2Bytes(thumb, 10);                      // 小程序消息封面图片

        // 3.构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = 0;// WXSceneSession是分享到好友会话  WXSceneTimeline是分享到朋友圈  WXSceneFavorite是分享到微信收藏
        // 调用api接口发送数据到微信
        boolean sent = wxapi.sendReq(req);
        // sendReq's boolean result is only logged, and the method returns nothing, so callers
        // cannot tell whether WeChat accepted the request.
        Log.d("TAG-sendReq", String.valueOf(sent));
    }
}
