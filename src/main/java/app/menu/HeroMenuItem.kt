/*
 * Creates bottom-menu items from a HeroImage through the shared factory. The factory picks the
 * item class, inflates the bottom_menu_item layout into it and fills the inherited lateinit views
 * before anything reads them. When the hero has a primary or secondary image URL, an anonymous
 * subclass switches icon visibility on selection; otherwise the plain class keeps the base no-op.
 * Each non-blank URL is then loaded into its ImageView using the app's user agent. Every item
 * reports id -1.
 */
package app.menu

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader
import com.vallera.branovan.android.client.whitelabel.lib.utils.whiteLabelAppFromContext
import com.vallera.branovan.android.sdk.model.HeroImage
import util.ImageUrlUtils

/**
 * Extended from BottomMenuItem, built from [HeroImage].
 *
 * Build HeroMenuItem instances by calling [Factory.create].
 */
open class HeroMenuItem(context: Context) :
        BottomMenuItem(context) {

    lateinit var heroImage: HeroImage

    companion object {
        @kotlin.jvm.JvmField
        val factory = Factory()
    }

    class Factory {
        fun create(
                context: Context,
                hero: HeroImage): HeroMenuItem {
            val primaryIconUrl = hero.imageUrl
            val secondaryIcon = hero.secondaryImageUrl

            // Example: imageUrl null and secondaryImageUrl "" give the plain class, while any
            // non-empty URL, even only the secondary one, gives the subclass. A blank URL such as
            // " " is non-empty, so it picks the subclass, but it is still skipped when loading
            // below.
            val menuItem = when  {
                primaryIconUrl.isNullOrEmpty() && secondaryIcon.isNullOrEmpty() -> HeroMenuItem(context)
                else ->
                    // Different appearance with different secondary icon behaviour
                    object : HeroMenuItem(context) {
                        public override fun updateIcons(
                                iconSelected: ImageView,
                                iconUnselected: ImageView,
                                selected: Boolean) {
                            when (selected) {
                                true -> {
                                    iconSelected.visibility = View.VISIBLE
                                    iconUnselected.visibility = View.INVISIBLE
                                }
                                // When the item is deselected and there is no secondary URL, both
                                // visibilities stay as they were, which on the first call from
                                // create means as inflated.
                                false -> when(!secondaryIcon.isNullOrBlank()) {
                                    true -> {
                                        iconSelected.visibility = View.INVISIBLE
                                        iconUnselected.visibility = View.VISIBLE
                                    }
                                    false -> {}
                                }
                            }
                        }
                    }
            }

            with(menuItem) {
                heroImage = hero
                key = hero.heroImageKey
                val title = hero.screenTitle ?: ""
                // The views must be assigned before setSelected(false) runs, because setSelected
                // reads textView and both icons.
                val rootView = View.inflate(context, R.layout.bottom_menu_item, null).apply {
                    imageIconSelected = findViewById<ImageView>(R.id.icon_selected)!!
                    imageIconUnselected = findViewById<ImageView>(R.id.icon_unselected)!!
                    textView = findViewById<TextView>(R.id.text)!!
                    textView.text = title
                    badgeCounter = findViewById<TextView>(R.id.badge_counter)!!
                }
                // Applies the unselected colours and icon state now that the views exist.
                setSelected(false)
                // The tag holds the title, which is empty when screenTitle is null.
                tag = title
                addView(rootView)
            }


            // Unselected state will use secondary icon if there is one
            if (!primaryIconUrl.isNullOrBlank()) {
                // This lookup finds the icon because rootView was added to menuItem just above.
                menuItem.findViewById<ImageView>(R.id.icon_selected).apply {
                    ImageLoader.loadUrlImageFromContext(context,
                            ImageLoader.buildGlideUrl(context.whiteLabelAppFromContext.userAgent,
                                    ImageUrlUtils.ownSize(primaryIconUrl)),this)
                }
            }

            if (!secondaryIcon.isNullOrBlank()) {
                menuItem.findViewById<ImageView>(R.id.icon_unselected).apply {
                    ImageLoader.loadUrlImageFromContext(context,
                            ImageLoader.buildGlideUrl(context.whiteLabelAppFromContext.userAgent,
                                    ImageUrlUtils.ownSize(secondaryIcon)),this)
                }
            }

            return menuItem
        }
    }

    override fun getId(): Int {
        // Always returns -1, the value of View.NO_ID, whatever id was set through setId.
        return -1
    }
}
