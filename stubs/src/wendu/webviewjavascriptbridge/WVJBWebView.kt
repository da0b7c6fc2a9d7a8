/*
 * Stand-in for WebViewJavascriptBridge's WVJBWebView, which no registry here serves: the pages'
 * web view, used by this app as a plain WebView.
 */
package wendu.webviewjavascriptbridge

import android.content.Context
import android.webkit.WebView

/**
 * Plain WebView; the library's adds a JavaScript bridge with registerHandler and callHandler.
 */
class WVJBWebView(context: Context) : WebView(context)
