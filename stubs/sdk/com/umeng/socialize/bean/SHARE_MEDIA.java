/*
 * Stand-in (not the vendor's code) for Umeng share's com.umeng.socialize.bean.SHARE_MEDIA: the share targets
 * the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, ALIPAY, KAKAO
}
