/*
 * Shows a row of hero menu items built from HeroImage values and tracks which one is selected.
 * setHeroImages rebuilds the row once the view exists, then either selects the first item and
 * dispatches it as a click or reapplies the stored key. Clicks and openHeroMenu both pass through
 * dispatchMenuClick, where listeners may consume the click before selection and the wallet badge
 * change. menuItems and selectedKey are the state shared by the synchronized methods.
 */
package app.menu

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.BaseFragment
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.ActivityView
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

class HeroMenuFragment : BaseFragment(), HeroMenuContract {
    /**
     * Items in display order, rebuilt by setHeroImages and searched by key or screen elsewhere.
     */
    private val menuItems: CopyOnWriteArrayList<HeroMenuItem>
    private val menuClickListeners = CopyOnWriteArrayList<MenuClickListener>()

    private var selectedKey: String? = null
    private lateinit var rootView: LinearLayout

    /**
     * Offers the click to listeners before changing selection. With listeners A then B added, B is
     * asked first; if B returns true nothing else happens, otherwise A is asked, and only if
     * neither handles it is the item selected.
     */
    internal fun dispatchMenuClick(menuItem: HeroMenuItem) {
        val heroImage = menuItem.heroImage
        // With no listeners the item is selected but the wallet badge is left as is.
        if (menuClickListeners.isEmpty()) {
            setSelectedKey(menuItem.key)
            return
        }
        // Listeners added last are asked first
        val listeners: List<MenuClickListener>
        if (menuClickListeners.size > 1) {
            listeners = menuClickListeners.reversed()
        } else {
            listeners = menuClickListeners.toList()
        }
        for (listener in listeners) {
            val handled: Boolean = try {
                listener.onMenuClick(heroImage)
            } catch (e: Exception) {
                Timber.e(
                    e,
                    "Exception thrown by listener when handling menu click, stopping menu click handling"
                )
                // A throwing listener ends the dispatch with no selection change.
                return
            }
            if (handled) {
                return
            }
        }

        setSelectedKey(menuItem.key)

        // Opening the wallet clears its badge.
        if (heroImage.screen == HeroImageScreen.WALLET) {
            setWalletBadgeCount(RESET_BADGE_COUNT)
        }
    }

    @Synchronized
    override fun isHeroSelected(hero: HeroImage): Boolean {
        val element = menuItems.firstOrNull { it.heroImage.heroImageKey == hero.heroImageKey }

        return element?.isSelected ?: false
    }

    @Synchronized
    override fun setSelectedKey(heroImageKey: String?) {
        // A null key leaves the current selection untouched.
        if (heroImageKey == null) return

        var selectedKey: String? = null

        for (menuItem in menuItems) {
            menuItem.isSelected = (menuItem.key == heroImageKey)
            if (menuItem.isSelected) {
                selectedKey = heroImageKey
            }
        }
        // If no item matched, every item is deselected and the stored key becomes null.
        this.selectedKey = selectedKey
    }

    @Synchronized
    override fun setWalletBadgeCount(count: Int): Boolean {
        val walletElements = menuItems.filter { it.heroImage.screen == HeroImageScreen.WALLET }
        if (walletElements.isEmpty()) return false

        // Only the first wallet item gets the count; false tells the caller there was none.
        walletElements.first().badgeCount = count
        return true
    }

    override fun openHeroMenu(heroImage: HeroImage) {
        // Unknown keys are ignored; a match is treated exactly like a user click.
        val element =
            menuItems.firstOrNull { it.heroImage.heroImageKey == heroImage.heroImageKey } ?: return
        dispatchMenuClick(element)
    }

    override fun onAttach(ctx: Context) {
        // An ActivityView host is given this fragment on attach and null on detach.
        super.onAttach(ctx)
        (ctx as? ActivityView)?.showDialog(this)
    }

    override fun onDetach() {
        super.onDetach()
        (activity as? ActivityView)?.showDialog(null)
    }

    @Synchronized
    override fun setHeroImages(images: List<HeroImage>) {
        // Needs rootView from onViewCreated; updates arriving while detached are dropped.
        if (!isAdded) {
            Timber.w("Ignoring update as %s is not attached", HeroMenuFragment::class.java.toString())
            return
        }

        rootView.removeAllViews()
        menuItems.clear()

        val images2 = images.sortedWith(OrderComparator())

        for (image in images2) {
            val menuItem = HeroMenuItem.factory.create(rootView.context, image)

            menuItem.setOnClickListener(MenuItemClickListener(this, menuItem))

            menuItems.add(menuItem)
            rootView.addView(menuItem)
        }

        rootView.requestLayout()

        val heroImageWeight = 1.0f

        for (i in menuItems) {
            // Zero width with equal weight splits the row evenly across items.
            val params1 = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                heroImageWeight
            )
            i.layoutParams = params1
        }

        // The first build selects the lowest-ordered item and dispatches it so listeners see the
        // initial screen; later builds reapply the old key, which clears the selection if that key
        // is gone.
        if (selectedKey == null && menuItems.isNotEmpty()) {
            val element = menuItems.first()
            selectedKey = element.heroImage.heroImageKey
            setSelectedKey(selectedKey)
            dispatchMenuClick(element)
        } else {
            setSelectedKey(selectedKey)
        }
    }

    @Synchronized
    override fun selectScreen(screen: HeroImageScreen) {
        // When no item shows that screen the key is null, so the selection stays as it was.
        val key = menuItems.firstOrNull { it.heroImage.screen == screen }?.heroImage?.heroImageKey
        setSelectedKey(key)
    }

    @Synchronized
    override fun getCurrentHero(): HeroImage? {
        // Returns the first item in sort order, not the selected one.
        return menuItems.firstOrNull()?.heroImage
    }

    override fun addMenuClickListener(listener: MenuClickListener) {
        menuClickListeners.add(listener)
    }

    override fun removeMenuClickListener(listener: MenuClickListener) {
        menuClickListeners.remove(listener)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view as LinearLayout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_b_menu, container, false) as LinearLayout
    }

    override fun setAccessibilityImportance(importance: Int) {
        view?.importantForAccessibility = importance
    }

    interface MenuClickListener {
        fun onMenuClick(heroImage: HeroImage): Boolean
    }

    private class OrderComparator : Comparator<HeroImage> {
        override fun compare(o1: HeroImage, o2: HeroImage): Int {
            return o1.order.compareTo(o2.order)
        }
    }

    companion object {
        private const val RESET_BADGE_COUNT: Int = 0
    }

    init {
        menuItems = CopyOnWriteArrayList()
    }
}
