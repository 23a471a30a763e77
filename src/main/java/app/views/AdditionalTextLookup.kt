/*
 * Returns the registration text field whose tag equals the given name, searching only the direct
 * children of one container. The enhanced-registration flag picks the container and the view type:
 * scroll_view_child holding AdditionalTextView, or card_view_layout holding AdditionalTextRowView.
 * The first match wins.
 */
package app.views

import android.view.ViewGroup
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity

fun findAdditionalText(additionalTextName: String, activity: WhiteLabelMainActivity?): TextField? {
    // Any null in this chain counts as false, so a null activity reaches the else branch and
    // returns null there.
    if (activity?.getApp()?.config?.configurationOrDefault?.isEnhancedRegistration ?: false) {
        val container = activity?.findViewById<ViewGroup>(R.id.scroll_view_child)
        if (container != null) {
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is AdditionalTextView && child.tag == additionalTextName) {
                    return child
                }
            }
        }
        return null
    }
    else {
        val container = activity?.findViewById<ViewGroup>(R.id.card_view_layout)
        if (container != null) {
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is AdditionalTextRowView && child.tag == additionalTextName) {
                    return child
                }
            }
        }
        return null
    }
}
