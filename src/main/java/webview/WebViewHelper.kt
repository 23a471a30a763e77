package webview

/**
 * Created by the application in onCreate; the application uses none of its members.
 */
class WebViewHelper
