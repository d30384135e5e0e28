/*
 * Holds app-wide constants and mutable public static state, and picks the server and image base
 * addresses according to the DEBUG flag.
 */
package com.belsara;

import com.sky.Common;

public class Carry extends Common {
    /**
     * Both getUrl and getImageUrl read this flag on every call, so changing it at runtime changes
     * the address that later calls return.
     */
    public static Boolean DEBUG = false;

    /** 测试环境地址 */
    private static final String TEST_BASE_URL = "https://services.freight.example/";
    /** 生产环境地址 */
    private static final String BASE_URL = "https://services.freight.example/";

    private static final String TEST_IMAGE_URL = "https://admin.freight.example/";
    /** 生产环境地址 */
    private static final String IMAGE_URL = "https://admin.freight.example/";

    /** 服务器接口地址 */
    public static String getUrl() {
        // Returns the test address when DEBUG is true and the production address otherwise.
        if (DEBUG) {
            return TEST_BASE_URL;
        } else {
            return BASE_URL;
        }
    }

    /** 服务器接口图片地址 */
    public static String getImageUrl() {
        // Uses the same DEBUG switch as getUrl, so the image and server addresses always come from
        // the same environment.
        if (DEBUG) {
            return TEST_IMAGE_URL;
        } else {
            return IMAGE_URL;
        }
    }

    /** 版本号 */
    public static final String VERSION = "api_v3";

    public static String isYes = "1";
    public static String mMarkerMyId = "";

    public static final int LOGIN = 1001;

    public static Boolean isMaker = false;
    public static String auditFaildType = "0";//0 可以提交订单 1 不可以提交订单

    public static final int PAGESIZE = 10;

    public static final String SERVICETEL = "4000000000";
    public static final String ORDERNO = "orderNo";
    public static final String ORDERSTATUS = "Orderstatus";
    public static final String PIC_IMG = "pic.jpg";
    public static int driverInfoUpdata = -1;
    public static int drivertrainStatus = -1;
    public static String CITY = "北京市";
    public static final String CITYDEF = "北京市";

    public static int WAITTIME = 0;

    public static int DRIVERBONDVALUE = 0;//司机多保工分

    public static int WORKSTATUE = -1;//司机接单状态

    /**
     * These tokens start empty and are public statics, so every caller in the process shares and
     * may overwrite them.
     */
    public static String tokens_user = "";
    public static String tokens_driver = "";

    public static String INVITECODE = "";
}
