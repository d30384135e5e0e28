/*
 * Installs an APK file through AppUtils.installApp, but on API 26 and above first checks whether
 * this app may request package installs and, if not, opens the system unknown-sources settings
 * screen instead. getUtilsInstall keeps one instance in the companion along with the context and
 * file it will install, and isPermission runs the check. onRequestPermissionsResult handles
 * request code 0 by installing on a grant, or otherwise starting the same settings screen for a
 * result.
 */
package com.belsara.http

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import com.sky.utils.AppUtils

import java.io.File

class UtilsInstall : Activity() {
    companion object {
        lateinit var mFile: File
        lateinit var mContext: Context
        var mUtilsInstall: UtilsInstall? = null
        /**
         * Context and file are stored only when the instance is first created, so later calls
         * return the same instance and ignore their arguments.
         */
        fun getUtilsInstall(context: Context, file: File): UtilsInstall {
            if (mUtilsInstall == null) {
                mUtilsInstall = UtilsInstall()
                mContext = context
                mFile = file
            }
            return mUtilsInstall as UtilsInstall
        }
    }

    fun isPermission() {
        // canRequestPackageInstalls exists from API 26; below that the install goes ahead with no
        // check.
        if (Build.VERSION.SDK_INT >= 26) {
            if (mContext.packageManager.canRequestPackageInstalls()) {
                AppUtils.installApp(mContext, mFile)
            } else {
                // Opens the system screen for allowing unknown-source installs.
                mContext.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        } else {
            AppUtils.installApp(mContext, mFile)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are passed to super and nothing else happens.
        if (requestCode == 0) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 权限被允许
                AppUtils.installApp(mContext, mFile)
            } else {//权限被拒绝   跳转到开启应用安装界面
                startActivityForResult(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), 0)
            }
        }
    }
}
