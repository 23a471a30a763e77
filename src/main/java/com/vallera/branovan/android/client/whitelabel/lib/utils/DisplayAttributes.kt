/*
 * Holds the parcelable layout options for a displayed screen: full-screen or windowed, toolbar,
 * close button, menu, browser tab and bottom-sheet settings. The companion builds the usual
 * presets, some fixed and one derived from a hero image's display mode. The constructor defaults
 * give a full-screen layout with a close button and no bottom sheet. equals, hashCode and toString
 * are written out by hand and cover all eleven properties.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.os.Parcelable
import com.vallera.branovan.android.sdk.model.HeroImage
import com.vallera.branovan.android.sdk.model.HeroImageDisplayMode
import kotlinx.parcelize.Parcelize

@Parcelize
data class DisplayAttributes(
  val isFullScreen: Boolean = true,
  val hasToolbar: Boolean = false,
  val hasCloseButton: Boolean = true,
  val hasSites: Boolean = true,
  val hasMenu: Boolean = false,
  val useBottomSheetBehavior: Boolean = false,
  val bottomSheetRatio: Float = 0.7f,
  val peakHeight: Int? = null,
  val shouldShowPullTab: Boolean = true,
  val bottomSheetModal: Boolean = true,
  val useBrowserTab: Boolean = false
) : Parcelable {

  companion object Factory {
    /**
     * Returns the same values as defaultMenu().
     */
    @JvmStatic
    fun defaults() = defaultMenu()

    /**
     * WINDOWED gives a toolbar and BROWSER_TAB gives a browser tab; any other mode gets neither.
     * Fields not named here keep the constructor defaults, so there is no bottom-sheet behaviour.
     */
    @JvmStatic
    fun fromHeroImage(hero: HeroImage) = DisplayAttributes(
      isFullScreen = false,
      hasToolbar = hero.displayMode == HeroImageDisplayMode.WINDOWED,
      hasCloseButton = false,
      hasSites = true,
      hasMenu = true,
      useBrowserTab = hero.displayMode == HeroImageDisplayMode.BROWSER_TAB
    )

    /**
     * A windowed layout with toolbar and menu, with no close button and no bottom-sheet behaviour.
     */
    @JvmStatic
    fun sitesPreset() = DisplayAttributes(
      isFullScreen = false,
      hasToolbar = true,
      hasCloseButton = false,
      hasSites = true,
      hasMenu = true,
      useBottomSheetBehavior = false,
      bottomSheetRatio = 0.7f,
      peakHeight = null,
      shouldShowPullTab = true,
      bottomSheetModal = true
    )

    /**
     * Every value matches the constructor default, so this compares equal to DisplayAttributes().
     */
    @JvmStatic
    fun hiddenPreset() = DisplayAttributes(
      isFullScreen = true,
      hasToolbar = false,
      hasCloseButton = true,
      hasSites = true,
      hasMenu = false,
      useBottomSheetBehavior = false,
      bottomSheetRatio = 0.7f,
      peakHeight = null,
      shouldShowPullTab = true,
      bottomSheetModal = true
    )

    /**
     *  Full screen preset with bottom sheet behaviour and no close button.
     */
    fun defaultMenu() = DisplayAttributes(
      isFullScreen = true,
      hasToolbar = false,
      hasCloseButton = false,
      hasSites = true,
      hasMenu = false,
      useBottomSheetBehavior = true,
      bottomSheetRatio = 0.7f,
      peakHeight = null,
      shouldShowPullTab = true,
      bottomSheetModal = true
    )

    /**
     *  Bottom sheet preset without a pull tab; the second parameter sets whether the sheet is modal.
     */
    fun menu(
      ratio: Float = 0.7f,
      shouldShowPullTab: Boolean = true,
      peakHeight: Int? = 400,
      fullScreen: Boolean = false
    ) = DisplayAttributes(
      isFullScreen = fullScreen,
      hasToolbar = false,
      hasCloseButton = false,
      hasSites = true,
      hasMenu = false,
      useBottomSheetBehavior = true,
      bottomSheetRatio = ratio,
      peakHeight = peakHeight,
      shouldShowPullTab = false,
      bottomSheetModal = shouldShowPullTab,
      useBrowserTab = false
    )
  }

  /**
   * Compares all eleven properties, so two instances are equal only when every value matches,
   * including peakHeight and bottomSheetRatio.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DisplayAttributes) return false

    if (this.isFullScreen != other.isFullScreen) return false
    if (this.hasToolbar != other.hasToolbar) return false
    if (this.hasCloseButton != other.hasCloseButton) return false
    if (this.hasSites != other.hasSites) return false
    if (this.hasMenu != other.hasMenu) return false
    if (this.useBottomSheetBehavior != other.useBottomSheetBehavior) return false
    if (this.bottomSheetRatio != other.bottomSheetRatio) return false
    if (this.peakHeight != other.peakHeight) return false
    if (this.shouldShowPullTab != other.shouldShowPullTab) return false
    if (this.bottomSheetModal != other.bottomSheetModal) return false
    if (this.useBrowserTab != other.useBrowserTab) return false

    return true
  }

  /**
   * Folds each property in with the factor 31. Booleans count as 1 or 0 and a null peakHeight
   * counts as 0, which keeps the result consistent with equals.
   */
  override fun hashCode(): Int {
    var result = if (isFullScreen) 1 else 0
    result = 31 * result + if (hasToolbar) 1 else 0
    result = 31 * result + if (hasCloseButton) 1 else 0
    result = 31 * result + if (hasSites) 1 else 0
    result = 31 * result + if (hasMenu) 1 else 0
    result = 31 * result + if (useBottomSheetBehavior) 1 else 0
    result = 31 * result + bottomSheetRatio.hashCode()
    result = 31 * result + (peakHeight?.hashCode() ?: 0)
    result = 31 * result + if (shouldShowPullTab) 1 else 0
    result = 31 * result + if (bottomSheetModal) 1 else 0
    result = 31 * result + if (useBrowserTab) 1 else 0
    return result
  }


  /**
   * Example: DisplayAttributes() prints isFullScreen=true, hasToolbar=false, hasCloseButton=true
   * and so on up to useBrowserTab=false, then the closing parenthesis.
   */
  override fun toString(): String {
    var str = "DisplayAttributes("
    str += "isFullScreen=${this.isFullScreen}, "
    str += "hasToolbar=${this.hasToolbar}, "
    str += "hasCloseButton=${this.hasCloseButton}, "
    str += "hasSites=${this.hasSites}, "
    str += "hasMenu=${this.hasMenu}, "
    str += "useBottomSheetBehavior=${this.useBottomSheetBehavior}, "
    str += "bottomSheetRatio=${this.bottomSheetRatio}, "
    str += "peakHeight=${this.peakHeight}, "
    str += "shouldShowPullTab=${this.shouldShowPullTab}, "
    str += "bottomSheetModal=${this.bottomSheetModal}, "
    str += "useBrowserTab=${this.useBrowserTab})"

    return str
  }
}
