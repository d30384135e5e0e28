/*
 * Stand-in (not the vendor's code) for the 7moor customer-service SDK's com.m7.imkfsdk.KfStartHelper, which
 * opens a chat with 7moor's service. That service is not reachable here: initSdkChat opens nothing.
 */
package com.m7.imkfsdk;

import android.app.Activity;

public class KfStartHelper {
    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
    }
}
