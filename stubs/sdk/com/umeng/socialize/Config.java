/*
 * Stand-in (not the vendor's code) for Umeng share's com.umeng.socialize.Config: the SDK's debug switch.
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;

    private Config() {
    }
}
