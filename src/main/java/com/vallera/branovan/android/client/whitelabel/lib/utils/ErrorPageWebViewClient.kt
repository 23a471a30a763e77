/*
 * Replaces a failed page in a WebView with a bundled error page and reports loading and error
 * events to a host callback. When the tracked URL fails, the load stops, the description is kept
 * and the asset page loads, and state moves from active to error page. When that page finishes,
 * the callback shows the error and state becomes post-error. A later finish of the error page with
 * back history sets state to active and goes back. All callback work is skipped while the weakly
 * held callback is gone or not added.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Build
import android.os.Message
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Logger2
import java.lang.ref.WeakReference

internal class ErrorPageWebViewClient(
    currentUrl: String,
    webPageCallback: WebPageCallback?) : WebViewClient() {

    var currentUrl = currentUrl
    
    /**
     * Holds one of the companion STATE_ values, starts as active, and is written only through
     * setState.
     */
    private var state = STATE_ACTIVE

    private var errorPageUrl = "file:///android_asset/error.htm"

    private var errorDescription: String? = null

    /**
     * Null when the referent has been collected or isAdded() returns false, so callers check it
     * before each use.
     */
    val callback: WebPageCallback?
        get() = callbackReference.get()?.takeIf { it.isAdded() }


    private var callbackReference: WeakReference<WebPageCallback?> = WeakReference(webPageCallback)

    private fun handleReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String) {
        Logger2.info("Web view received error, code: %s description: %s failingUrl: %s", errorCode, description, failingUrl)

        if (isCurrentUrl(failingUrl)) {
            view.stopLoading()
            errorDescription = description

            view.loadUrl(errorPageUrl)

            // Only an active state moves forward, so a second error while the error page is
            // pending does not restart the sequence.
            if (state == STATE_ACTIVE) {
                setState(STATE_ERROR_PAGE)
            }
        } else {
            Logger2.info("Ignoring error")
        }
    }

    @Synchronized
    private fun setState(newState: Int) {
        state = newState
    }

    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        Logger2.info("OnFormResubmission")
        // The form data is always resent, without asking the user.
        resend.sendToTarget()
    }

    override fun onLoadResource(view: WebView, url: String) {
        super.onLoadResource(view, url)
        Logger2.info("Webview loading url: %s", url)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Logger2.info("On page finished: %s", url)
        val WebPageCallback = callback
        if (WebPageCallback != null) {
            WebPageCallback.resetPageState()
            // The finished URL becomes the tracked one, so later errors and page starts are
            // matched against it.
            currentUrl = url
            WebPageCallback.hideProgress()
            WebPageCallback.onPageLoaded()

            when (state) {
                STATE_ACTIVE -> {
                    errorDescription = null
                }
                STATE_ERROR_PAGE -> {
                    setState(STATE_POST_ERROR)
                    WebPageCallback.showError(errorDescription)
                    WebPageCallback.showErrorPage()
                }

                // The error page has finished loading again. If there is back history, state
                // returns to active and the WebView navigates back off the page.
                STATE_POST_ERROR ->
                    if (errorPageUrl == url && view.canGoBack()) {
                        setState(STATE_ACTIVE)
                        view.goBack()
                    }
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, currentUrl, favicon)
        Logger2.info("On page started: %s", currentUrl)
        val WebPageCallback = callback
        if (WebPageCallback != null) {
            WebPageCallback.resetPageState()
            if (isCurrentUrl(url)) {
                // The loading indicator is shown only for the tracked URL on a WebView with no
                // back history.
                if (!view.canGoBack()) {
                    WebPageCallback.showLoadingIndicator()
                    // Where the WebView supports visual-state callbacks (API 23+), progress is
                    // hidden once the page is visually ready.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.postVisualStateCallback(0L, object : WebView.VisualStateCallback() {
                            override fun onComplete(requestId: Long) {
                                callback?.hideProgress()
                            }
                        })
                    }
                }
            }
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // This overload acts only when no connected network is reported. While online, the error
        // is dropped and the default handling is not called.
        if (isOnline(view)) {
            //ignoring error
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl)
            handleReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        try {
            val url = request.url

            val webPageCallback = callback
            if (webPageCallback != null) {
                val handled = UiUtils.handleUrlLoading(view, url)
                val urlString = url.toString()

                // Returning true keeps the WebView from loading the URL. That happens when UiUtils
                // handled it or its scheme is neither http nor https, as with "mailto:a". With no
                // callback, or after an exception, false lets the WebView load it.
                if (handled || !urlString.startsWith("http:") && !urlString.startsWith("https:")) {
                    return true
                }
                Logger2.info("Loading url: %s", urlString)
            }
        } catch (ex: Exception) {
            Logger2.error(ex, "Failed url override")
        }

        return false
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                 error: WebResourceError) {
        // Unlike the older overload, this one makes no connectivity check, so each error here
        // reaches handleReceivedError.
        super.onReceivedError(view, request, error)
        val errorCode = error.errorCode
        val description = error.description.toString()
        val failingUrl = request.url.toString()

        handleReceivedError(view, errorCode, description, failingUrl)
    }

    private fun isOnline(view: WebView): Boolean {
        // A missing ConnectivityManager and a missing active network both count as offline.
        val cm = view.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = cm?.activeNetworkInfo
        return info != null && info.isConnected
    }

    fun isCurrentUrl(url: String): Boolean {
        return currentUrl == url || "$currentUrl/" == url
    }

    interface WebPageCallback {

        fun isAdded(): Boolean

        fun showLoadingIndicator()

        fun hideProgress()

        fun showError(errorMessage: String?)

        fun resetPageState()

        fun onPageLoaded()

        fun showErrorPage()
    }

    companion object {

        private const val STATE_ACTIVE = 1
        private const val STATE_ERROR_PAGE = 2
        private const val STATE_POST_ERROR = 3
        const val STATE_NONE = 0
    }
}
