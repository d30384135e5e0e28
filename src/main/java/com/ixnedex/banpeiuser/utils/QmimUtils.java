/*
 * Loads the saved user's name and phone number from a serialized cache file into static fields,
 * then opens the KfStartHelper chat using that phone number; initQmim reads fresh data on every
 * call.
 */
package com.ixnedex.banpeiuser.utils;

import android.app.Activity;

import com.ixnedex.banpeiuser.MyApplication;
import com.ixnedex.banpeiuser.model.UserEntity;
import com.m7.imkfsdk.KfStartHelper;
import com.sky.utils.FileUtils;

public class QmimUtils {
    private static String name;
    private static String tel;

    public static void getUserData() {
        UserEntity userEntity = (UserEntity) FileUtils.fileToSerialObj(MyApplication.getInstance().getFileCacheDir() + "userInfo");
        name = userEntity.getName();
        tel = userEntity.getTel();
    }

    public static void initQmim(Activity activity) {
        // Must run before the helper is built, because tel is read from the static field it fills;
        // a missing or unreadable cache file would make userEntity null here.
        getUserData();
        KfStartHelper kfStartHelper = new KfStartHelper(activity);
        kfStartHelper.initSdkChat("YOUR_KF_ACCESS_ID", tel, tel);
    }
}
