/*
 * Shows a web page in a WebView whose title, description, URL, share URL and type arrive as five
 * string entries in the screen's extras. initialize reads those entries and builds a share link
 * with a token query. It then sets up the toolbar and starts the load. For the "message" type it
 * wires the right toolbar view to a share popup. The WebView clients drive the loading indicator,
 * keep every navigation inside this view and fill an empty toolbar title from the page. Page
 * scripts can close the screen through the object registered as "WebActivity", Back walks the page
 * history first, and onDestroy clears the WebView's data before destroying it.
 */
package com.ixnedex.banpeiuser.ui.activity

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import com.ixnedex.banpeiuser.R
import com.ixnedex.banpeiuser.ui.widget.ShareMainBottonAdPop
import com.sky.base.BaseNoPActivity
import com.sky.model.Extra
import kotlinx.android.synthetic.main.activity_web.*

class WebMainBottonAdActivity :BaseNoPActivity(){

    // Page address loaded into the WebView; entry 2 of the extras.
    private var mUrl: String? = null
    // Toolbar title from entry 0. It is also passed to the share popup and, when empty, replaced
    // by the page's own title.
    private var mWebTitle: String? = null
    // Entry 1; given to the share popup as its description text.
    private var describe:String? = null
    // Entry 3. After initialize it holds only the part before "###" when that separator is
    // present.
    private var mShareUrl: String? =null
    // Entry 4; the value "message" enables the share icon and the share click.
    private var type:String? =null
    override fun getLayoutResId(): Int {
        return R.layout.activity_web
    }

    override fun initialize() {
        ImmersionBarUtils(R.color.two_fragmen, R.id.toolbar, R.color.two_fragmen)
        // The extras must hold at least five entries in this order, or the index reads below
        // throw. Entry 3 must also be non-null because of the !! checks.
        val pageEntity = extras as Extra<String>
        mWebTitle = pageEntity.getEntities()[0]
        describe= pageEntity.getEntities()[1]
        mUrl = pageEntity.getEntities()[2]
        mShareUrl = pageEntity.getEntities()[3]
        type = pageEntity.getEntities()[4]

        // mShareUrl may carry "<url>###<share url>"
        var shareUrl: String? =null
        // Example: "a###b" gives mShareUrl "a" and shareUrl "b?token=" followed by the token. A
        // value without the separator is used whole, so "a" gives "a?token=" followed by the
        // token. Only the first two parts of the split are read.
        if (mShareUrl!!.contains("###")){
            val result = mShareUrl!!.split("###")
            mShareUrl = result[0]
            shareUrl = result[1]+"?"+ "token=" + getToken()
        }else{
             shareUrl = mShareUrl + "?" + "token=" + getToken()
        }



        setToolbarTitle(mWebTitle!!)

        // The right-hand text shows the stored "startPoint" value with a location icon only when
        // the title equals this string resource. Otherwise a message-type page gets a share icon.
        if (mWebTitle == getString(R.string.lable_right)) {
            baseTitle.setRightText(getObject("startPoint", ""))
            baseTitle.tvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_localcity,0,0,0)

        } else if (type=="message") {
            baseTitle.setRightDrawableImgId(R.mipmap.ic_share)

        }

        webView?.loadUrl(mUrl)
        initWebSetting()


        val view= getView<View>(R.id.tvRight)

        // The click listener is attached for every type, but it opens the share popup only for the
        // "message" type, passing the link built above.
        getView<View>(R.id.tvRight).setOnClickListener {
            if (type=="message") {
                showSharePopupWindow(view,shareUrl)
            }
        }
    }
    override fun loadData() {

    }
    private var sharePop: ShareMainBottonAdPop? = null
    private fun showSharePopupWindow(view: View,shareUrl:String?) {

        // The popup is built once and reused, so the share link and texts it received on the first
        // call stay fixed for later calls.
        if (sharePop == null) {
            val view: View= LayoutInflater.from(this).inflate(R.layout.pop_share,null)
            sharePop = ShareMainBottonAdPop(view,shareUrl,mWebTitle,describe)
        }
        // 设置背景颜色变暗
        backgroundAlpha(0.5f)
        // 设置弹出窗体显示的位置
        view?.let { sharePop?.showAtLocation(it, Gravity.CENTER_HORIZONTAL, 0, 0) }
        // The window was dimmed to half alpha before showing. This listener makes it fully opaque
        // again on dismiss, and it is set again on each show.
        sharePop?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                backgroundAlpha(1f)
            }
        })

    }
    /**
     * 设置添加屏幕的背景透明度
     */
    private fun backgroundAlpha(bgAlpha: Float) {
        // Changes the alpha of the whole activity window, not of the popup. The attributes must be
        // written back with setAttributes to take effect.
        val lp: WindowManager.LayoutParams = window.getAttributes()
        //0.0-1.0
        lp.alpha = bgAlpha
        window.setAttributes(lp)
    }


        private fun initWebSetting() {
            webView?.setWebViewClient(webViewClient)
            webView?.setWebChromeClient(webChromeClient)

            // The settings object is fetched with !!, so this throws if the WebView is absent,
            // unlike the null-safe calls above.
            val setting = webView!!.getSettings()
            setting.javaScriptEnabled = true
            setting.setAppCacheEnabled(true)
            setting.builtInZoomControls = false
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired and uses
            // the network only when nothing is cached.
            setting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setting.displayZoomControls = false
            setting.domStorageEnabled = true
            setting.allowFileAccess = true
            setting.setAllowFileAccessFromFileURLs(false)
            setting.setAllowUniversalAccessFromFileURLs(false)
            // Appends to the existing user agent instead of replacing it, so pages still see the
            // default browser string.
            setting.userAgentString = setting.userAgentString + "; Android /"
            webView!!.settings.domStorageEnabled = true
            setting.javaScriptEnabled = true
            setting.blockNetworkImage = false // 图片可加载
            // Page script can call WebActivity.returnAction() on this activity. Only methods
            // marked @JavascriptInterface are reachable this way.
            webView!!.addJavascriptInterface(this, "WebActivity")
        }

        // Called from page JavaScript on the WebView's script thread, not the main thread; it
        // closes this screen.
        @JavascriptInterface
        fun returnAction() {
            finish()
        }

        private val webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every link click inside this WebView
            // instead of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                webView?.loadUrl(url)
                return true
            }

            // The loading indicator shown here is hidden again in onPageFinished or in either
            // error callback.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoading()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                disLoading()
            }

            // Both the older error callback and the request-based one hide the indicator, so it
            // does not stay visible after a failed load.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                disLoading()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                disLoading()
            }
        }

        private val webChromeClient = object : WebChromeClient() {
            // The page title fills the toolbar only when no title was passed in the extras, for
            // example when entry 0 is empty.
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (TextUtils.isEmpty(mWebTitle)) {
                    setToolbarTitle(title)
                }
            }
        }

        override fun onBackPressed() {
            //支持后退按钮
            if (webView!!.canGoBack()) {
                webView?.goBack()
            } else {
                super.onBackPressed()
            }
        }


        // Clears find matches, SSL choices, history, form data and the cache including disk files.
        // It then turns off JavaScript and detaches the WebViewClient before calling destroy.
        override fun onDestroy() {
            super.onDestroy()

            webView?.clearMatches()
            webView?.clearSslPreferences()
            webView?.clearHistory()
            webView?.clearFormData()
            webView?.clearCache(true)
            webView?.settings?.javaScriptEnabled = false
            webView?.setWebViewClient(null)
            webView?.destroy()
        }





}
