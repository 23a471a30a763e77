/*
 * Finds the opt-in field for a name inside a registration view. The choice of container and row
 * type depends on whether the app's configuration has enhanced registration on; a null activity,
 * app or config counts as off. It returns the first matching row, or null.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.view.View
import android.view.ViewGroup
import app.views.ChoiceField
import app.views.OptinItemView
import app.views.OptinItemView2
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity

object OptinViewFinder {
    @JvmStatic
    fun findOptinView(
        aOptinName: String,
        whiteLabelMainActivity: WhiteLabelMainActivity?,
        aView: View
    ): ChoiceField? {
        val config = whiteLabelMainActivity?.app?.config
        var isEnhancedRegistration = config?.configurationOrDefault?.isEnhancedRegistration == true
        if (isEnhancedRegistration) {
            // Enhanced UI: Iterate scroll_view_child
            val optinScrollView: ViewGroup? = aView.findViewById(R.id.scroll_view_child)
            if (optinScrollView != null) {
                // Only direct children are scanned; rows nested deeper in the container are not
                // found.
                for (i in 0 until optinScrollView.childCount) {
                    val child = optinScrollView.getChildAt(i)
                    // A row matches when its tag equals the opt-in name; rows of the other item
                    // type are skipped even when the tag matches.
                    if (child is OptinItemView && child.tag == aOptinName) {
                        return child as ChoiceField
                    }
                }
            }
        } else {
            // Default UI: Iterate card_view_layout
            val optinCardView: ViewGroup? = aView.findViewById(R.id.card_view_layout)
            if (optinCardView != null) {
                for (i in 0 until optinCardView.childCount) {
                    val child = optinCardView.getChildAt(i)
                    if (child is OptinItemView2 && child.tag == aOptinName) {
                        return child as ChoiceField
                    }
                }
            }
        }
        // Reached when the container is missing or no child matches.
        return null
    }
}
