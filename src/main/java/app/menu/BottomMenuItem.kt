/*
 * Builds a bottom-menu cell as a FrameLayout whose child views are assigned from outside after
 * construction, because nothing here sets the lateinit view fields. Selecting or deselecting reads
 * colours from the application's theme holder and applies them to the background and label. It
 * then passes both icons to updateIcons, which does nothing unless a subclass overrides it. The
 * badge count is stored only as the badge TextView's text.
 */
package app.menu

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder

/**
 * Menu item for the bottom menu.
 */
open class BottomMenuItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var key: String
        internal set

    lateinit var imageIconSelected: ImageView

    lateinit var imageIconUnselected: ImageView

    lateinit var textView: TextView
        internal set

    lateinit var badgeCounter: TextView

    /**
     * Setting hands a BadgeCountUpdater to UiUtils.runOnMain. Reading parses the badge text, so
     * empty or non-numeric text throws NumberFormatException.
     */
    var badgeCount: Int
        set(count) = UiUtils.runOnMain(BadgeCountUpdater(count, this))
        get() = badgeCounter.text.toString().toInt()

    var text: String?
        set(text) {
            textView.text = text
        }
        get() {
            return textView.text?.toString()
        }

    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Copies the selected state into the accessibility node.
        info.isSelected = isSelected
    }

    override fun setSelected(selected: Boolean) {
        // Needs textView and both icon fields already assigned, or it throws
        // UninitializedPropertyAccessException. The application context must also be a
        // WhiteLabelApplication, or the cast fails.
        super.setSelected(selected)
        if (selected) {
            val themeHolder = (context.applicationContext as
                    WhiteLabelApplication).config.configuration.sessionHelper
            setBackgroundColor(
                    themeHolder.getColour(ThemeHolder.ColorKey.bottomMenuSelected))
            textView.setTextColor(
                    themeHolder.getColour(ThemeHolder.ColorKey.bottomMenuTextSelected))
        } else {
            val themeHolder = (context.applicationContext as
                    WhiteLabelApplication).config.configuration.sessionHelper
            setBackgroundColor(
                    themeHolder.getColour(ThemeHolder.ColorKey.bottomMenu))
            textView.setTextColor(
                    themeHolder.getColour(ThemeHolder.ColorKey.bottomMenuText))
        }
        updateIcons(imageIconSelected, imageIconUnselected, selected)
    }

    /**
     * The base version leaves icon visibility unchanged.
     */
    open fun updateIcons(iconSelected: ImageView, iconUnselected: ImageView,
                              selected: Boolean) {
    }
}
