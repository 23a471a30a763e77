/*
 * Provides a HeroMenuContract that shows nothing: queries report no current hero and no selection,
 * setters and listener calls are ignored, and each getLifecycle call builds a new
 * LifecycleRegistry.
 */
package app.menu

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageScreen

internal class EmptyHeroMenu : HeroMenuContract {
    override fun isHeroSelected(hero: HeroImage): Boolean {
        return false
    }

    override fun getCurrentHero(): HeroImage? {
        return null
    }

    override fun setSelectedKey(key: String?) {
    }

    override fun getLifecycle(): Lifecycle = LifecycleRegistry(this)

    override fun addMenuClickListener(listener: HeroMenuFragment.MenuClickListener) {
    }

    /**
     * Reports success even though no badge exists, unlike HeroMenuFragment, which returns false
     * when it has no wallet item.
     */
    override fun setWalletBadgeCount(count: Int): Boolean {
        return true
    }

    override fun openHeroMenu(hero: HeroImage) {
    }

    override fun removeMenuClickListener(listener: HeroMenuFragment.MenuClickListener) {
    }

    override fun setAccessibilityImportance(importance: Int) {
    }

    override fun setHeroImages(heroImages: List<HeroImage>) {
    }

    override fun selectScreen(screen: HeroImageScreen) {
    }
}
