/*
 * Defines the hero menu operations, implemented by HeroMenuFragment and the no-op EmptyHeroMenu,
 * and extends LifecycleOwner so every menu exposes a lifecycle.
 */
package app.menu

import androidx.lifecycle.LifecycleOwner
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageScreen

interface HeroMenuContract : LifecycleOwner {
    fun addMenuClickListener(listener: HeroMenuFragment.MenuClickListener)

    fun setHeroImages(images: List<HeroImage>)

    fun selectScreen(screen: HeroImageScreen)

    /**
     * Returns whether a wallet item took the count.
     */
    fun setWalletBadgeCount(count: Int): Boolean

    fun getCurrentHero(): HeroImage?

    fun setSelectedKey(heroImageKey: String?)

    fun openHeroMenu(heroImage: HeroImage)

    fun setAccessibilityImportance(importance: Int)

    fun isHeroSelected(heroImage: HeroImage): Boolean

    fun removeMenuClickListener(listenter: HeroMenuFragment.MenuClickListener)
}
