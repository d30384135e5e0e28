/*
 * Gathers app-wide constants in one object: integer codes, most of them in the 2001–2015 and
 * 20021–20030 runs, string keys, and third-party app ids and secrets. Because they are const val,
 * the values are compiled into each caller. Every integer value here is distinct, which matters
 * wherever one incoming code is compared against several of these.
 */
package com.ixnedex.banpeiuser

object C {
    const val REMARK = 2005
    const val ADDRESS = 2002
    const val LOGIN = 2001
    const val EVALUATE = 2004
    const val INVOICE = 2006
    const val EXIT = 2012
    const val USERLOCAL = 2007
    const val COUPON = 2008
    const val REORDER = 2009
    const val SELECTCITY = 2010

    //编辑
    const val REUSERINFO = 2011
    /**
     * Outside the 2001–2015 run but still distinct from every other code here.
     */
    const val NOCOUPON = 2208
    const val CURRENT_LOCATION_OBJECT = "current_location_amaplocation"
    const val TO_WAITING_FOR_ORDER = 3000
    const val CANCEL = 2003
    const val DRIVERID = 2013
    // 第三方登录
    const val THIRD = 2014
    //同意隐私说明
    const val AGREE_PRIVACY_POLICY = 2015
    /*  在更多服务信息实体类改变 跳转界面要根据该值保持一致  */
    const val MORESERVICEENTITY = 2101

    const val COUPON_CHANGE = 20081

    /**
     * The CAR_GROUP_TYPE values 20028 and 20029 share the 20021–20030 number space with the city,
     * address and time codes, so a new code in that run must avoid them.
     */
    const val CAR_GROUP_TYPE_MOVE_HOME_VIP = 20029
    const val CURRENTLOCATIONCITY = "current_location_city"

    /**
     * QQ with QQPASS and WX with WXPASS are passed as id and secret pairs to PlatformConfig in
     * MyApplication.initUM.
     */
    const val QQPASS = "QQ_APP_KEY_PLACEHOLDER"
    const val WXPASS = "WX_APP_SECRET_PLACEHOLDER"

    const val QQ = "QQ_APP_ID_PLACEHOLDER"
    const val WX = "WX_APP_ID_PLACEHOLDER"
    const val CAR_GROUP_TYPE_MOVE_GOODS = 20028
    const val CURRENTLOCATIONADDRESS = "current_location"
    const val MAINADDRESS = 20021
    const val ISSPECIALDRIVER = "isSpecialDriver"

    const val WEBShARE = "message"

    //移车 跳转代驾Activity  城市选择类型   起始还是结束城市
    const val MOVE_HOME_CHOICE_START_CITY = 20022
    /*移车 跳转代驾Activity  城市选择类型   起始还是结束城市*/
    const val MOVE_HOME_CHOICE_END_CITY = 20023
    //搬运  跳转代驾Activity  城市选择类型   起始还是结束城市
    const val MOVE_GOODS_CHOICE_START_CITY = 20024
    //搬运 跳转代驾Activity  城市选择类型   起始还是结束城市
    const val MOVE_GOODS_CHOICE_END_CITY = 20025
    //移车  跳转代驾Activity  地址选择类型   起始还是结束地址
    const val MOVE_HOME_CHOICE_START_ADDRESS = 20026
    /*移车 跳转代驾Activity  地址选择类型   起始还是结束地址*/
    const val MOVE_HOME_CHOICE_END_ADDRESS = 20027
    const val ZFBPID = "ALIPAY_PID_PLACEHOLDER"
    /**
     * Passed alone to PlatformConfig.setAlipay in MyApplication.initUM.
     */
    const val ZFBAPPID = "ALIPAY_APP_ID_PLACEHOLDER"
    /* 安排时间标志 */
    const val ORDER_TIME = 20030
    const val WAIT = "waitTime"

    const val GUIDE = "guide"

    const val CARGRROUPINFO = "cargroup-info-list"

    const val STARTCITY = "startPoint"

    const val VALUATION = "valuation"

}
