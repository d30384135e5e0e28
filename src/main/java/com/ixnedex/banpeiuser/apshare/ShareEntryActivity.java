/*
 * Empty subclass that inherits all of its behaviour from ShareCallbackActivity.
 */
package com.ixnedex.banpeiuser.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

@Deprecated
public class ShareEntryActivity extends ShareCallbackActivity {
}
