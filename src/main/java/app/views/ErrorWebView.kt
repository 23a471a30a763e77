/*
 * WebView using the default style, with a settable error flag and message.
 */
package app.views

import android.content.Context
import android.webkit.WebView

class ErrorWebView(context: Context): WebView(context, null, android.R.attr.webViewStyle) {
    var hasSavedErrorState = false
    var errorMessage: String? = null
}
