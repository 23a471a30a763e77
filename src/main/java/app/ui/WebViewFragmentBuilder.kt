/*
 * Holds optional web view fragment settings: a title, a URL or inline content, refresh and POST
 * flags, a view and theme attributes. Every setting defaults to null.
 */
package app.ui

import android.view.View
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes

data class WebViewFragmentBuilder(
    var title: String? = null,
    var url: String? = null,
    var content: String? = null,
    var refreshable: Boolean? = null,
    var usePost: Boolean? = null,
    var view: View? = null,
    var displayAttributes: DisplayAttributes? = null
)
