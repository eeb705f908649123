/*
 * Applies one fixed set of WebView options and returns the same WebView, so calls can be chained.
 * configure and configureWithUserAgent both set scrolling, zoom, layout and user agent options.
 * They also register a JavaScript bridge named eip and pick a cache mode from the network state at
 * call time. configureDefault passes an empty string, so it keeps the current agent and appends "
 * Piaoshuibao". configureWithUserAgent also enables DOM storage and an app cache in the context's
 * cache directory.
 */
package ltd.deepblue.eip.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import ltd.deepblue.eip.App
import ltd.deepblue.eip.utils.javascriptinterface.AppJsInterface

object WebViewConfigurator {

	@SuppressLint("SetJavaScriptEnabled")
	fun configure(mWebView: WebView): WebView {
		// Scale 0 leaves the initial zoom to the WebView's default behaviour, which takes
		// useWideViewPort and loadWithOverviewMode below into account.
		mWebView.setInitialScale(0)
		//不显示垂直滚动条
		mWebView.isVerticalScrollBarEnabled = false
		mWebView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
		//js和java交互
		mWebView.addJavascriptInterface(AppJsInterface.getInstance().setWebView(mWebView), "eip")
		mWebView.settings.javaScriptEnabled = true // JavascriptInterface
		mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
		mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
		mWebView.settings.useWideViewPort = true
		mWebView.settings.loadWithOverviewMode = true
		//不允许新开页面
		mWebView.settings.setSupportMultipleWindows(false)
		mWebView.settings.allowFileAccess = true
		//缩放控件
		mWebView.settings.builtInZoomControls = true
		mWebView.settings.displayZoomControls = false
		//UA重写
		mWebView.settings.userAgentString = mWebView.settings.userAgentString + " Piaoshuibao"
		/* 从网络加载WebView，优先使用缓存 */mWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
		// The network is checked only once, here, so a WebView configured while offline keeps
		// preferring the cache after the connection returns.
		if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
			//从缓存那
			mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
		}
		mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
		mWebView.settings.allowUniversalAccessFromFileURLs = false
		mWebView.settings.mediaPlaybackRequiresUserGesture = false
		mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
		//webView文字默认缩放
		mWebView.settings.textZoom = 100
		mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
		return mWebView
	}

	@SuppressLint("SetJavaScriptEnabled")
	fun configureDefault(mWebView: WebView): WebView {
		// An empty string takes the branch that keeps the existing agent and adds the suffix.
		return configureWithUserAgent(mWebView, "")
	}

	@SuppressLint("SetJavaScriptEnabled")
	fun configureWithUserAgent(mWebView: WebView, userAgentStr: String): WebView {
		mWebView.setInitialScale(0)
		//不显示垂直滚动条
		mWebView.isVerticalScrollBarEnabled = false
		mWebView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
		//js和java交互
		mWebView.addJavascriptInterface(AppJsInterface.getInstance().setWebView(mWebView), "eip")
		mWebView.settings.javaScriptEnabled = true // JavascriptInterface
		mWebView.settings.javaScriptCanOpenWindowsAutomatically = true
		mWebView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
		mWebView.settings.useWideViewPort = true
		mWebView.settings.loadWithOverviewMode = true
		//不允许新开页面
		mWebView.settings.setSupportMultipleWindows(false)
		mWebView.settings.allowFileAccess = true
		//缩放控件
		mWebView.settings.builtInZoomControls = true
		//关闭下方控件
		mWebView.settings.displayZoomControls = false
		//UA重写
		if (!TextUtils.isEmpty(userAgentStr)) {
			mWebView.settings.userAgentString = "$userAgentStr Piaoshuibao"
		} else {
			mWebView.settings.userAgentString = mWebView.settings.userAgentString + " Piaoshuibao"
		}
		/* 从网络加载WebView，优先使用缓存 */mWebView.settings.cacheMode = WebSettings.LOAD_DEFAULT
		if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
			//从缓存那
			mWebView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
		}
		mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
		mWebView.settings.allowUniversalAccessFromFileURLs = true
		mWebView.settings.mediaPlaybackRequiresUserGesture = false
		mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
		// The path comes from the WebView's own context, which setAppCachePath uses below.
		val appCacheDir = mWebView.context.cacheDir.absolutePath
		//开启DOM storage
		mWebView.settings.databaseEnabled = false
		mWebView.settings.domStorageEnabled = true
		mWebView.settings.setAppCachePath(appCacheDir)
		mWebView.settings.setAppCacheEnabled(true)
		return mWebView
	}
}
