/*
 * Runs the sign-in screen, where the user logs in with a phone number and a text-message code, or
 * picks WeChat, Alipay, the user agreement or the appeal link. initialize() sets up the screen: on
 * Android 6.0 and later it first asks for the runtime permissions, then styles the bar, fills in
 * the saved phone number, adds the field watchers and highlights the appeal text. Clicks are
 * handed to LoginP, and LoginP calls back through ILoginV to update the code button. Permission
 * answers pass through EasyPermissions, which calls the two PermissionCallbacks methods.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.Manifest
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.api.view.ILoginV
import com.ixnedex.banpeiuser.ui.presenter.LoginP
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.api.TextWatcherAdapter
import com.sky.base.BasePActivity
import com.sky.utils.TextUtil

import kotlinx.android.synthetic.main.activity_login.*

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class LoginActivity : BasePActivity<LoginP>(), ILoginV, EasyPermissions.PermissionCallbacks {

    companion object {
        private const val RC_CAMERA_AND_RECORD_AUDIO = 10000
    }

    override fun creatPresenter(): LoginP {
        return LoginP(this)
    }

    override fun initialize() {

        // Runtime permissions exist only from API 23, so older devices skip the request and keep
        // the permissions granted at install.
        if (Build.VERSION.SDK_INT >= 23){
            easyRequestPermission()
        }


        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)

        baseTitle.setLeftButton(R.mipmap.left_arrow)
        // The phone field starts with the value the presenter has stored under "phone", or with
        // the given default if none is stored.
        etPhone.setText(presenter.getObject("phone",""))
        // Each watcher checks both fields, so the button state stays right whichever field the
        // user edits. The rule is exactly 11 phone characters and at least 5 code characters:
        // phone "13800000000" with code "1234" stays dimmed, and typing a fifth code character
        // lights it up.
        etPhone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (TextUtil.getText(etAuthcode).length >= 5 && s.length == 11) {
                    lightUpView(tvLogin)
                } else {
                    goOutView(tvLogin)
                }
            }
        })
        etAuthcode.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (TextUtil.getText(etPhone).length == 11 && s.length >= 5) {
                    lightUpView(tvLogin)
                } else {
                    goOutView(tvLogin)
                }
            }
        })
        // Highlights the span from the first "账" through the first "诉" in the trimmed appeal text.
        // The text must hold both characters, "账" first, or the span bounds are invalid; the
        // indices come from the trimmed string, so they line up with the builder, which holds the
        // same trimmed text.
        var strAppeal: String = tvAppeal.getText().toString()
        var start = strAppeal.trim().indexOf("账")
        var end = strAppeal.trim().indexOf("诉") + 1
        val style = SpannableStringBuilder(strAppeal.trim())
        style.setSpan(ForegroundColorSpan(resources.getColor(R.color.main_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置指定位置颜色
        style.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvAppeal.setText(style)
        initEvent()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            RC_CAMERA_AND_RECORD_AUDIO -> {
                var isExplain1 = false
                var isExplain2 = false
                for (i in perms) when (i) {
                    Manifest.permission.CAMERA -> {
                        isExplain1 = true
                    }
                    Manifest.permission.RECORD_AUDIO -> {
                        isExplain2 = true
                    }
                }

                // The dialog appears only if at least one denied permission was marked "don't ask
                // again"; it sends the user to the system settings, since the app can no longer
                // show the request itself.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                    //默认拒绝了权限
                    AppSettingsDialog.Builder(this)
                            .setTitle("权限已经被您拒绝")
                            .setRationale("如果不打开权限则无法使用该功能,点击确定去打开权限")
                            .setRequestCode(RC_CAMERA_AND_RECORD_AUDIO + 1)
                            .build()
                            .show()
                }
            }
        }

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            RC_CAMERA_AND_RECORD_AUDIO -> {
                var isAccessFile = false
                var isAccessCamera = false
                var isAccessLocation = false
                var isAccessLocation2 = false
                var isAccessCall = false
                var isAccessMap = false
                for (i in perms) when (i) {
                    Manifest.permission.CAMERA -> {
                        isAccessCamera = true
                    }
                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        isAccessLocation = true
                    }
                    Manifest.permission.ACCESS_COARSE_LOCATION -> {
                        isAccessLocation2 = true
                    }
                    Manifest.permission.CALL_PHONE -> {
                        isAccessCall = true
                    }
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                        isAccessMap = true
                    }
                }

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passes the result on to EasyPermissions, which sorts it into granted and denied lists
        // and calls onPermissionsGranted and onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    }

    /**
     * Once every permission under this request code is granted, EasyPermissions calls this method
     * again; that second call then takes the hasPermissions branch and does nothing.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_RECORD_AUDIO)
    private fun easyRequestPermission() {
        var perms = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        if (EasyPermissions.hasPermissions(this, *perms)) {
            //have permission

        } else {
            // Shows the rationale text, if the system asks for one, and then the system prompt for
            // whichever of the five permissions are still missing.
            EasyPermissions.requestPermissions(this,
                    "由于手机有定位和拍照的功能，所以要获取您的权限。",
                    RC_CAMERA_AND_RECORD_AUDIO,
                    *perms)
        }
    }

    private fun initEvent() {
        // The login click always reaches the presenter with the current field text; the lit or
        // dimmed look does not turn the listener off.
        tvLogin.setOnClickListener { presenter.login(TextUtil.getText(etPhone), TextUtil.getText(etAuthcode)) }
        tvAuthcode.setOnClickListener { presenter.getAutocode(TextUtil.getText(etPhone)) }
        tv_protocal.setOnClickListener {
            presenter.getUserProtocolInfo()

        }
        imgWX.setOnClickListener {
            presenter.registerWx()
        }
        imgZFB.setOnClickListener {
            presenter.registerZFB()
        }
        tvAppeal.setOnClickListener {
            ActJump.toFeedback(this@LoginActivity)
        }
    }


    /**
     * Changes only text color and background, not clickability; a null view is skipped.
     */
    private fun lightUpView( tv: TextView?) {
        tv?.let { tv.setTextColor(resources.getColor(R.color.text_color1)) }
        tv?.let { tv.setBackgroundResource(R.drawable.login_submin_btn) }
    }

    private fun goOutView(tv: TextView?) {
        tv?.let { tv.setTextColor(resources.getColor(R.color.text_color1_80)) }
        tv?.let { tv.setBackgroundResource(R.drawable.shape_login_btn) }
    }

    override fun setTvAuthcode(countDownText: String) {
        tvAuthcode.setText(countDownText)
    }

    override fun setTvCodeEnable(clickable: Boolean) {
        // Turns off click handling only, so the current text, such as the countdown text set
        // above, stays visible.
        tvAuthcode.isClickable = clickable
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }
}
