/*
 * Shows a web page whose title and address come from the launching Extra, and on leaving sends the
 * user to the guide, main or login screen instead of stepping back. initialize sets up the
 * toolbar, asks for permissions, reads the Extra and starts the load, then sets the WebView
 * settings and its two clients. The view client keeps links inside the WebView and pairs
 * showLoading with disLoading across start, finish and errors. The toolbar's left image and the
 * back key both go through goBackOnClick, which always finishes the activity.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.Manifest.permission
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.ixnedex.banpeiuser.MyApplication
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.utils.ActJump
import com.sky.base.BaseNoPActivity
import com.sky.model.Extra
import com.sky.utils.JumpAct
import com.sky.utils.SPUtils
import com.sky.widget.BaseTitle

class WebAdActivity : BaseNoPActivity() {
    private var mUrl: String? = null
    private var mWebTitle: String? = null
    private var type: String? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_web
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        getBaseTitle().setLeftImgOnClick(object :BaseTitle.OnClickListener{
            override fun OnClick(v: View?) {
                goBackOnClick()
            }

        })
        getPermission()
        initData()
        initWebSetting()
        getView<ImageView>(R.id.iv_edit).setOnClickListener {  }
    }

    /**
     * On API 23 and above, asks for camera and storage together when either one is missing; below
     * 23 nothing is requested here.
     */
    private fun getPermission() { //获取权限（如果没有权限）
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(this, permission.CAMERA) !== PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) !== PackageManager.PERMISSION_GRANTED) {
                val mPermissionList =
                    arrayOf<String>(permission.CAMERA, permission.READ_EXTERNAL_STORAGE)
                requestPermissions(mPermissionList, 103)
            }
        }
    }

    override fun loadData() {

    }

    private fun initData() {
        // The Extra must hold at least three strings (0 title, 1 address, 2 type), or indexing
        // throws; mWebTitle!! throws on a null title, so only an empty title lets the page's own
        // title take over in onReceivedTitle.
        val extras = extras as Extra<String>
        mWebTitle = extras.entities.get(0)
        mUrl = extras.entities.get(1)
        type = extras.entities.get(2)
        setToolbarTitle(mWebTitle!!)
        findViewById<WebView>(R.id.webView)?.loadUrl(mUrl)
    }

    private fun initWebSetting() {
        findViewById<WebView>(R.id.webView)?.webViewClient = webViewClient
        findViewById<WebView>(R.id.webView)?.webChromeClient = webChromeClient
        val webSettings = findViewById<WebView>(R.id.webView)!!.settings
        // Turns on JavaScript, DOM storage and app cache, and lets script open windows;
        // LOAD_CACHE_ELSE_NETWORK below serves any cached copy, even an expired one, and goes to
        // the network only on a miss.
        webSettings?.javaScriptEnabled = true
        webSettings?.setAppCacheEnabled(true)
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.allowContentAccess = true
        webSettings?.setSupportMultipleWindows(true)
        webSettings?.builtInZoomControls = false
        // 开启缓存机制
        webSettings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings?.setDisplayZoomControls(false)
        webSettings?.domStorageEnabled = true
        val sOldUA = webSettings?.userAgentString
        // Appends to the default user-agent rather than replacing it, so the WebView's own
        // identification stays at the front.
        webSettings?.userAgentString = "$sOldUA; Android /"
    }

    private var webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // The page title is used only when the Extra title was empty; a non-empty Extra title
            // is never replaced.
            if (TextUtils.isEmpty(mWebTitle)) {
                setToolbarTitle(title, "下一步")
            }
        }
    }
    private var webViewClient: WebViewClient = object : WebViewClient() {
        // Loads every navigated address in this same WebView and returns true, so links never open
        // in an outside browser.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            findViewById<WebView>(R.id.webView)?.loadUrl(url)
            return true
        }

        override fun onPageStarted(
            view: WebView,
            url: String,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            showLoading()
        }

        override fun onPageFinished(view: WebView, url: String) { //加载完成
            super.onPageFinished(view, url)
            disLoading()
        }

        // Both error overloads, the error-code one and the request-based one, hide the loading
        // indicator, so a failed load does not leave it showing whichever one the platform calls.
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            disLoading()
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            disLoading()
        }
    }

    override fun onBackPressed() {
        goBackOnClick()
    }

    private fun goBackOnClick() {
        // The "isFirst" flag defaults to true, so with nothing stored the guide opens; otherwise
        // usertOnline chooses between main and login.
        val isFitst = SPUtils.getInstance("isFirst").getObject("isFirst",true) as Boolean
        if(isFitst) {
            JumpAct.jumpActivity(this@WebAdActivity, GuideActivity::class.java)
        }else{
            if (MyApplication.getInstance().usertOnline){
                ActJump.toMain(this)
            }else{
                JumpAct.jumpActivity(this@WebAdActivity, LoginActivity::class.java)
            }
        }
        // Runs on every branch, so this screen leaves the back stack after the jump.
        finish()
    }



    override fun onDestroy() {
        super.onDestroy()
        // Clears search matches, SSL choices, history, form data and the cache, disk files
        // included through true, before destroy releases the view.
        findViewById<WebView>(R.id.webView)?.clearMatches()
        findViewById<WebView>(R.id.webView)?.clearSslPreferences()
        findViewById<WebView>(R.id.webView)?.clearHistory()
        findViewById<WebView>(R.id.webView)?.clearFormData()
        findViewById<WebView>(R.id.webView)?.clearCache(true)
        findViewById<WebView>(R.id.webView)?.destroy()
    }
}
