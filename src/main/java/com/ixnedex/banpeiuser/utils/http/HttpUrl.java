package com.ixnedex.banpeiuser.utils.http;

/**
 * Addresses the app opens: the online customer service page and the request paths of HttpUtils
 * (relative to the server address + Carry.VERSION + "/").
 */
public class HttpUrl {
    /** 在线客服页面; callers append "&cw=" + the user id */
    public static final String BAI_DU_SHANG_QIAO = "https://services.freight.example/kefu/chat?siteid=0";

    public static final String SEND_AUTHCODE = "Auth/SendAuthcode";
    public static final String LOGIN = "Auth/Login";
    public static final String CHECK_CODE = "Auth/CheckCode";
    public static final String MODIFY_PHONE = "User/ModifyPhone";
    public static final String LOGIN_BY_THIRD_PARTY_BIND_TEL = "Auth/LoginByThirdPartyBindTel";
    public static final String LOGOUT = "Auth/Logout";
    public static final String GET_REGISTER_LOGIN = "Auth/GetRegisterLogin";
    public static final String GET_SEND_CODE = "Auth/GetSendCode";
    public static final String GET_USER_INFO = "User/GetUserInfo";
    public static final String UPDATE_USER_INFO = "User/UpdateUserInfo";
    public static final String UPLOAD_IMG = "Upload/UploadImg";
    public static final String UPDATE_BASE_INFO = "User/UpdateBaseInfo";
    public static final String SET_MOBILE_ID = "User/SetMobileId";
    public static final String UPDATE_GPS = "User/UpdateGps";
    public static final String CHECK_UPDATE = "App/CheckUpdate";
    public static final String SUBMIT_FEEDBACK = "User/SubmitFeedback";
    public static final String GET_COST = "Order/GetCost";
    public static final String SUBMIT_ORDER = "Order/SubmitOrder";
    public static final String ADD_ORDER_RUNING_STATUS_VALIDATE = "Order/AddOrderRuningStatusValidate";
    public static final String PUSH_ORDER_MSG_BY_DISTANCE = "Order/PushOrderMsgByDistance";
    public static final String GET_WORKING_ORDER_LIST = "Order/GetWorkingOrderList";
    public static final String GET_ORDER_LIST_BY_STATUS = "Order/GetOrderListByStatus";
    public static final String GET_ORDER_DETAIL = "Order/GetOrderDetail";
    public static final String CANCEL_ORDER = "Order/CancelOrder";
    public static final String GET_ORDER_DICTIONARY_CONTENT_LIST = "Order/GetOrderDictionaryContentList";
    public static final String GET_ORDER_DICTIONARY_CONTENT = "Order/GetOrderDictionaryContent";
    public static final String EVALUATE_ORDER = "Order/EvaluateOrder";
    public static final String START_CARRY = "Order/StartCarry";
    public static final String CONFIRM_PACKAGE = "Order/ConfirmPackage";
    public static final String DOWNLOAD_ORDER_LOCATION = "Order/DownloadOrderLocation";
    public static final String ADD_ORDER_TO_ANOTHER_DRIVER = "Order/AddOrderToAnotherDriver";
    public static final String UPDATE_ORDER_TELL_INFO = "Order/UpdateOrderTellInfo";
    public static final String GET_REMINDER_BY_CITY_AND_RECIVE_TYPE = "Order/GetReminderByCityAndReciveType";
    public static final String GET_ORDER_LIST_BY_INVOICE = "Order/GetOrderListByInvoice";
    public static final String GET_CAR_GROUP_AND_CAR_TYPE_BY_CITY = "Car/GetCarGroupAndCarTypeByCity";
    public static final String GET_AREA_CONTEXT_BY_CITY = "Car/GetAreaContextByCity";
    public static final String GET_SERVICE_LIST = "Car/GetServiceList";
    public static final String GET_SPECIAL_CAR_INFO_LIST = "Car/GetSpecialCarInfoList";
    public static final String GET_SETTING_LIST = "App/GetSettingList";
    public static final String GET_INVOICE_RULE = "Invoice/GetInvoiceRule";
    public static final String GET_REDUCTION_MONEY = "Coupon/GetReductionMoney";
    public static final String GET_BEST_DISCOUNT = "Coupon/GetBestDiscount";
    public static final String GET_ACTIVITY_SHARE_DISCOUNT_STATUS = "Coupon/GetActivityShareDiscountStatus";
    public static final String GET_ACTIVITY_SHARE_DISCOUNT = "Coupon/GetActivityShareDiscount";
    public static final String GET_COUPON_INFO_LIST = "Coupon/GetCouponInfoList";
    public static final String GET_COUPON_INFO_STATE = "Coupon/GetCouponInfoState";
    public static final String RECEIVE_COUPON = "Coupon/ReceiveCoupon";
    public static final String GET_SHARE_COUPON = "Coupon/GetShareCoupon";
    public static final String GET_WE_CHAT_PAY_INFO = "Pay/GetWeChatPayInfo";
    public static final String GET_ALI_PAY_INFO = "Pay/GetAliPayInfo";
    public static final String ENTERPRISES_PAY = "Pay/EnterprisesPay";
    public static final String IS_CAN_HELP_PAY = "Pay/IsCanHelpPay";
    public static final String GET_HELP_PAY_CODE = "Pay/GetHelpPayCode";
    public static final String IS_CAN_INVOIC = "Invoice/IsCanInvoic";
    public static final String GET_NO_INVOIC_ORDER_LIST = "Invoice/GetNoInvoicOrderList";
    public static final String GET_INVOICE_LIST = "Invoice/GetInvoiceList";
    public static final String ADD_INVOICE = "Invoice/AddInvoice";
    public static final String GET_INVOICE_DETAIL = "Invoice/GetInvoiceDetail";
    public static final String GET_ALL_MESSAGE_LIST = "Message/GetAllMessageList";
    public static final String GET_MESSAGE_LIST_BY_CATEGARY = "Message/GetMessageListByCategary";
    public static final String READ_MESSAGE = "Message/ReadMessage";
    public static final String GET_MESSAGE_INFO_LIST = "Message/GetMessageInfoList";
    public static final String GET_HAS_NO_READ = "Message/GetHasNoRead";
    public static final String GET_AD_LIST_SCREEN = "Ad/GetAdListScreen";
    public static final String GET_AD_ITEM_LIST = "Ad/GetAdItemList";
    public static final String GET_BOTTOM_AD_LIST = "Ad/GetBottomAdList";
    public static final String UPLOAD_CLICK_BOTTOM_AD_ID = "Ad/UploadClickBottomAdId";
    public static final String GET_CUSTOMER_CENTER_INFO = "Customer/GetCustomerCenterInfo";
    public static final String GET_CUSTOMER_CENTER_UNSOLVED_REASON = "Customer/GetCustomerCenterUnsolvedReason";
    public static final String ADD_CUSTOMER_CENTER_QUESTION_REOCRD = "Customer/AddCustomerCenterQuestionReocrd";
    public static final String GET_ENDORSE_USER_INFO = "Endorse/GetEndorseUserInfo";
    public static final String GO_WITH_DRAW = "Endorse/GoWithDraw";
    public static final String GO_WITH_DRAW_DETAIL = "Endorse/GoWithDrawDetail";
    public static final String BIND_ALI_PAY = "Endorse/BindAliPay";
}
