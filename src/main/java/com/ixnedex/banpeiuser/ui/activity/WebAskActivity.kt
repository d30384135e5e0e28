/*
 * Shows a web page from the launching Extra, with a share button for one type and a JavaScript
 * bridge the page can call to close the screen. initWebSetting runs before initData, so the
 * clients, settings and the "WebActivity" bridge are in place when the first load starts. Links
 * load inside the WebView, so back walks its history before closing. onDestroy wipes cookies,
 * cache and history and detaches the client before destroying the view.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.graphics.Bitmap
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.utils.ShareHelper
import com.sky.base.BaseNoPActivity
import com.sky.model.Extra
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class WebAskActivity : BaseNoPActivity() {
    private var mUrl: String? = null
    private var mWebTitle: String? = null
    /**
     * Third Extra entry; the share button acts only when it equals "message".
     */
    internal var type: String? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_web
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        initWebSetting()
        initData()
        getView<ImageView>(R.id.iv_edit).setOnClickListener {
            // For any other type the button does nothing; for "message" it shares through
            // ShareHelper to SHARE_MEDIA.WEIXIN, and only a successful result shows a toast, while
            // start, error and cancel are ignored.
            if (type == "message") {
                ShareHelper.share(this@WebAskActivity, SHARE_MEDIA.WEIXIN, object : UMShareListener {
                    override fun onStart(share_media: SHARE_MEDIA) {

                    }

                    override fun onResult(share_media: SHARE_MEDIA) {
                        showToast("分享成功")
                    }

                    override fun onError(
                        share_media: SHARE_MEDIA,
                        throwable: Throwable
                    ) {

                    }

                    override fun onCancel(share_media: SHARE_MEDIA) {

                    }
                })
            }
        }
    }

    override fun loadData() {

    }

    private fun initData() {
        // Needs at least three strings (0 title, 1 address, 2 type); a null title throws at
        // mWebTitle!!, so the page-title fallback runs only for an empty one.
        val extras = extras as Extra<String>
        mWebTitle = extras.entities[0]
        mUrl = extras.entities[1]
        type = extras.entities[2]
        setToolbarTitle(mWebTitle!!)
        findViewById<WebView>(R.id.webView)?.loadUrl(mUrl)
    }

    private fun initWebSetting() {
        findViewById<WebView>(R.id.webView)?.webViewClient = webViewClient
        findViewById<WebView>(R.id.webView)?.webChromeClient = webChromeClient
        val webSettings = findViewById<WebView>(R.id.webView)!!.settings
        // Enables JavaScript, DOM storage and app cache, and lets script open windows;
        // LOAD_CACHE_ELSE_NETWORK below uses any cached copy, even an expired one, before the
        // network.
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
        webSettings?.userAgentString = "$sOldUA; Android /"
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        // Network images are allowed to load, and after this the activity is registered as the
        // script object "WebActivity".
        findViewById<WebView>(R.id.webView).settings.setBlockNetworkImage(false)
        //调用当前类中的方法
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "WebActivity")
    }

    /**
     * Reached from page script as WebActivity.returnAction(); it closes the screen at once without
     * walking WebView history, and is the only method here marked for script access.
     */
    @JavascriptInterface
    fun returnAction() {
        finish()
    }

    private var webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            if (TextUtils.isEmpty(mWebTitle)) {
                setToolbarTitle(title, "下一步")
            }
        }
    }

    private var webViewClient: WebViewClient = object : WebViewClient() {
        // Returning true after loading the address here keeps navigation inside this WebView,
        // which is what builds the history onBackPressed walks.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            findViewById<WebView>(R.id.webView)?.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showLoading()
        }

        override fun onPageFinished(view: WebView, url: String) { //加载完成
            super.onPageFinished(view, url)
            disLoading()
        }

        // Both error overloads call disLoading, so a failed load clears the indicator whichever
        // overload the platform calls.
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
        // Steps back through the WebView's own history first, and only with no earlier page falls
        // through to the default back, which finishes the activity.
        if (findViewById<WebView>(R.id.webView)!!.canGoBack()) {
            findViewById<WebView>(R.id.webView)?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // createInstance must come before CookieSyncManager.getInstance; removeAllCookie empties
        // the app-wide cookie store, not only this page's cookies, and sync flushes it.
        CookieSyncManager.createInstance(this)
        CookieManager.getInstance().removeAllCookie()
        CookieSyncManager.getInstance().sync()
        findViewById<WebView>(R.id.webView)?.clearMatches()
        findViewById<WebView>(R.id.webView)?.clearSslPreferences()
        findViewById<WebView>(R.id.webView)?.clearHistory()
        findViewById<WebView>(R.id.webView)?.clearFormData()
        findViewById<WebView>(R.id.webView)?.clearCache(true)
        (findViewById<WebView>(R.id.webView))?.settings?.javaScriptEnabled = false
        // Detaches the view client after turning JavaScript off, then destroy releases the WebView
        // once its cache, history and form data are cleared.
        findViewById<WebView>(R.id.webView)?.webViewClient = null
        findViewById<WebView>(R.id.webView)?.destroy()
    }
}
