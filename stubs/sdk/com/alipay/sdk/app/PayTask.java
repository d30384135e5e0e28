/*
 * Stand-in (not the vendor's code) for the Alipay SDK's com.alipay.sdk.app.PayTask: hands an order string to
 * Alipay for payment and waits for the answer. No Alipay is here to pay with, so payV2 answers at once
 * that the payment was not made (resultStatus "6001", the user left the payment); nothing here can make it
 * answer paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * orderInfo and showLoading are ignored, so the answer never depends on the order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
