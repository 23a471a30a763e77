/*
 * Section header row that shows a title in the default_section_header text view, painted with the
 * session theme's card base colour.
 */
package app.ui

import android.view.ViewGroup
import android.widget.TextView

import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

class SectionHeaderViewHolder(parent: ViewGroup) :
    BaseViewHolder(parent, R.layout.default_section_header) {

    val headerTextView: TextView? = itemView.findViewById(R.id.default_section_header_tv)

    /**
     * Recolours on every bind, then sets the title; a null title clears the text, and a missing
     * text view makes both steps no-ops.
     */
    fun bindTitle(title: String?) {
        headerTextView?.run {
            val theme = (context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
            setBackgroundColor(theme.getColour(ThemeHolder.ColorKey.cardBase))
        }
        headerTextView?.text = title
    }
}
