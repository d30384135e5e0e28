/*
 * Stand-in (not the vendor's code) for Umeng share's com.umeng.socialize.media.ShareCallbackActivity, the
 * activity a share app answers to. No share app is here, so it only closes itself.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class ShareCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
