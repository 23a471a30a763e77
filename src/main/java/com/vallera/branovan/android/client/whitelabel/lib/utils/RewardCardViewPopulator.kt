/*
 * Resets and fills a reusable reward card view for one Displayable that is an offer, a loyalty
 * scheme or a site. The static bind is the entry point. It checks the fragment, builds a populator
 * and clears every view and layout rule the card may carry from an earlier use. It then sizes the
 * image from the screen width, collects an image URL, a description and a validity or distance
 * line for the item's kind, loads the image, and sets or hides each text. getValidityText turns an
 * expiry date into the short text shown on the card. The returned populator allows later changes
 * such as hiding details or the image, or expanding a description.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import app.ui.BaseFragment
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import com.vallera.branovan.android.sdk.model.Offer
import com.vallera.branovan.android.sdk.model.Site
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber
import util.ImageUrlUtils

/**
 * Fills a reward card view for an offer, a loyalty scheme or a site.
 */
class RewardCardViewPopulator(
    val holder: ResourceCardViewHolder2,
    fragment: Fragment
) {
    /**
     * Weak, so a card that outlives its fragment does not keep the fragment alive; bind reads it
     * to tie non-GIF image loads to the fragment.
     */
    private val fragmentRef: WeakReference<Fragment>
    private val app: WhiteLabelApplication

    /**
     * Collapses only the details section; title, content and validity are left as they are.
     */
    fun hideDetails() {
        holder.separator.visibility = View.GONE
        holder.supportText.visibility = View.GONE
        holder.moreButton.visibility = View.GONE
        holder.extraContent.visibility = View.GONE
    }

    /**
     * Caps the support text, which showExpandedText fills with the description.
     */
    fun limitTitleLines(nLines: Int) {
        holder.supportText.maxLines = nLines
    }

    /**
     * Returns this so the call can be chained after bind.
     */
    fun hideImage(): RewardCardViewPopulator {
        holder.icon.visibility = View.GONE
        return this
    }

    /**
     * When a description is given, measures the support text at the parent's inner width with
     * unbounded height to learn its full height. It then starts the view at 1 pixel and runs
     * ExpandAnimation toward that height. A null description skips all of this, and only the
     * line-count log runs.
     */
    fun showExpandedText(description: String?) {
        if (description != null) {
            holder.supportTitle.visibility = View.VISIBLE
            holder.supportText.text = description
            val view = holder.moreButton
            val context = view.context
            // The more button takes the theme's primaryDark colour from the app configuration's
            // session helper; the cast requires the application to be a WhiteLabelApplication.
            val themeHolder =
                (context.applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
            view.setTextColor(themeHolder.getColour(ThemeHolder.ColorKey.primaryDark))
            val textView = holder.supportText
            val parent = textView.parent as View
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    parent.width - parent.paddingLeft - parent.paddingRight, View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val targetHeight = textView.measuredHeight

            textView.layoutParams.height = 1
            // The view becomes visible already collapsed, so the animation grows it from 1 pixel
            // to targetHeight.
            textView.visibility = View.VISIBLE
            val animation: Animation = ExpandAnimation(textView, targetHeight)
            // The duration in milliseconds equals the height in density-independent pixels. For
            // example, 300 px at density 2.0 gives 150 ms, so taller text takes longer at the same
            // speed.
            val durationMs = (targetHeight / textView.context.resources.displayMetrics.density).toInt()
            animation.duration = durationMs.toLong()
            textView.startAnimation(animation)
        }
        // Posted to run after the next layout pass, when the text layout exists; it only logs the
        // line count.
        holder.supportText.post(Runnable {
            val layout = holder.supportText.layout
            if (layout != null) {
                val lineCount = layout.lineCount
                Timber.d("line count : %s", lineCount)
            }
        })
    }

    companion object {
        @JvmStatic
        fun getValidityText(context: Context, expiry: Date): String? {
            val diff = expiry.time - Date().time
            val daysLeft: String
            var totalAvailableDays = 0
            var dateText: String? = null
            // Date remaining :
            if (diff >= 0) {
                // check if 1 day or more
                if (diff >= 86400000L) {
                    // 1 day = 86400000 ms
                    totalAvailableDays = (diff / 86400000L).toInt()
                    if (totalAvailableDays <= 7) {
                        daysLeft = TextHelper.getThemeString(context, R.string.EE_VALIDITY_DAY_LEFT)
                        val daysLeftPlural = TextHelper.getThemeString(context, R.string.EE_VALIDITY_DAYS_LEFT)
                        if (totalAvailableDays == 1) {
                            dateText = "$totalAvailableDays $daysLeft"
                        } else {
                            dateText = "$totalAvailableDays $daysLeftPlural"
                        }
                    } else {
                        // Locale.ENGLISH keeps the formatted digits the same whatever the device
                        // locale.
                        val dateFormatter = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                        dateText = dateFormatter.format(expiry)
                    }
                } else {
                    dateText = TextHelper.getThemeString(context, R.string.EE_VALIDITY_TODAY)
                }
            }
            return dateText
        }

        /**
         * Logs why and returns null unless the fragment is a BaseFragment attached to an activity.
         * The check must come first because the constructor reads the fragment's activity.
         * Otherwise it fills the card and returns the populator.
         */
        @JvmStatic
        fun bind(
            holder: ResourceCardViewHolder2,
            displayable: Displayable,
            fragment: Fragment
        ): RewardCardViewPopulator? {
            // Equivalent to an is-check: true for BaseFragment and any subclass.
            val isBaseFragment = BaseFragment::class.java.isAssignableFrom(fragment.javaClass)
            val isFragmentActivityNull = fragment.activity == null
            if (!isBaseFragment || isFragmentActivityNull) {
                Timber.w(
                    "Cannot initialize reward card view populator, isBaseFragment: " + isBaseFragment +
                            " " + "fragmentClass: " + fragment.javaClass.name + " isFragmentActivityNull:" +
                            isFragmentActivityNull
                )
            }
            val populator: RewardCardViewPopulator? =
                if (isBaseFragment && !isFragmentActivityNull) {
                    RewardCardViewPopulator(
                        holder,
                        fragment
                    )
                } else {
                    null
                }
            if (populator != null) {
                // Each kind branch below replaces these. A displayable of none of the three kinds
                // keeps an empty description and null image and validity.
                var description: String? = ""
                var imageUrl: String? = null
                var validity: String? = null
                // Resets every text and visibility and removes the BELOW and ALIGN_START rules
                // that an earlier bind may have added, so a reused holder shows nothing of a
                // previous item.
                populator.holder.title.text = null
                populator.holder.title.visibility = View.GONE
                populator.holder.contentText.text = null
                populator.holder.contentText.visibility = View.GONE
                populator.holder.hideView(populator.holder.supportTitle)
                populator.holder.subtitle.text = null
                populator.holder.subtitle.visibility = View.GONE
                populator.holder.supportText.text = null
                populator.holder.supportText.visibility = View.GONE
                populator.holder.title.text = null
                populator.holder.title.visibility = View.GONE
                populator.holder.validityText.text = null
                populator.holder.validityText.visibility = View.GONE
                populator.holder.hideView(populator.holder.validityTitle)
                (populator.holder.contentText.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.BELOW)
                (populator.holder.validityTitle.layoutParams as RelativeLayout.LayoutParams).removeRule(RelativeLayout.ALIGN_START)
                populator.holder.hideView(populator.holder.extraContent)
                // The icon is shown by default and loses its old drawable before the new image
                // loads.
                populator.holder.icon.visibility = View.VISIBLE
                populator.holder.icon.setImageDrawable(null)
                populator.holder.supportTitle.visibility = View.VISIBLE
                val currentFragment = populator.fragmentRef.get()

                // Image height follows the screen width and the configured aspect ratio
                val windowManager = populator.app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val point = Point()
                windowManager.defaultDisplay.getSize(point)
                // Height is screen width divided by the configured aspect ratio, so 1080 px with a
                // ratio of 1.5 gives a 720 px image. The height is not set if the icon has no
                // layout params.
                val aspectPixelsHeight = point.x / populator.app.config.configuration.aspectRatio
                Timber.d("AspectPixelsHeight: " + aspectPixelsHeight)
                val imageLayoutParams = populator.holder.icon.layoutParams
                if (imageLayoutParams != null) {
                    imageLayoutParams.height = aspectPixelsHeight.toInt()
                }
                val context: Context = populator.app
                val title = displayable.name

                // The flags are checked in this order, and each branch's cast relies on the flag
                // matching the item's real type.
                if (displayable.isOffer) {
                    val offer = displayable.item as Offer
                    imageUrl = offer.imageUri
                    description = offer.description
                    val end = offer.end
                    if (end != null) {
                        validity = getValidityText(context, end)
                    }
                } else if (displayable.isLoyaltyScheme) {
                    val loyaltyScheme = displayable.item as LoyaltyScheme
                    imageUrl = loyaltyScheme.cardImageUrl
                    description = loyaltyScheme.description
                    // The end date takes priority over the expiry date. With neither, validity
                    // stays null and the content text is anchored directly below the title.
                    val end = loyaltyScheme.end
                    val expiryDate = loyaltyScheme.expiryDate

                    // Loyalty schemes may have an expiry date instead of an end date
                    if (end != null) {
                        validity = getValidityText(context, end)
                    } else if (expiryDate != null) {
                        validity = getValidityText(context, expiryDate)
                    } else {
                        (populator.holder.contentText.layoutParams as RelativeLayout.LayoutParams).addRule(
                            RelativeLayout.BELOW,
                            R.id.card_resource_tv_title
                        )
                    }
                } else if (displayable.isSite) {
                    val site = displayable.item as Site
                    val address = site.address
                    imageUrl = site.imageUrl
                    // Joins the address parts with ", ", skipping blank ones and adding a
                    // separator only after existing text. Line one "A", a blank line two and city
                    // "C" give "A, C". A site without an address keeps an empty description.
                    description = ""
                    if (address != null) {
                    if (!TextHelper.isBlank(address.addressLineOne)) {
                        var line = description!!
                        description = line + address.addressLineOne
                    }
                    if (!TextHelper.isBlank(address.addressLineTwo)) {
                        description += (if (description!!.isEmpty()) "" else ", ") + address.addressLineTwo
                    }
                    if (!TextHelper.isBlank(address.city)) {
                        description += (if (description!!.isEmpty()) "" else ", ") + address.city
                    }
                    if (!TextHelper.isBlank(address.postCode)) {
                        description += (if (description!!.isEmpty()) "" else ", ") + address.postCode
                    }
                    }
                    // For sites the validity slot holds the distance from the current location
                    // followed by a space and the unit label. It stays null when the formatter
                    // returns null.
                    val distance = DistanceFormatter.formatDistanceFromCurrent(
                        populator.app, site.location
                    )
                    if (distance != null) {
                        validity = ((distance + " ")
                                + DistanceFormatter.getDistanceUnitLabel(populator.app))
                    }
                    // Only sites hide the fab container; the other kinds leave its visibility
                    // unchanged.
                    populator.holder.fabContainer.visibility = View.GONE
                }
                try {
                    // GIF URLs load into the icon with the application context, not tied to the
                    // fragment. Other images load through the fragment and are skipped if it has
                    // been collected. Both use the full-width form of the URL and the app's user
                    // agent. Load errors are only logged, which leaves the icon blank.
                    if (imageUrl != null && imageUrl != "") {
                        if (TextHelper.isGifUrl(imageUrl)) {
                            ImageLoader.loadUrlImageDirect(
                                populator.holder.icon.context.applicationContext, ImageLoader.buildGlideUrl(
                                    populator.app.userAgent, ImageUrlUtils.fullWidth(imageUrl)
                                ), populator.holder.icon
                            )
                        } else if (currentFragment != null) {
                            ImageLoader.loadUrlImageForFragment(
                                currentFragment, ImageLoader.buildGlideUrl(
                                    populator.app.userAgent, ImageUrlUtils.fullWidth(imageUrl)
                                ), populator.holder.icon
                            )
                        }
                    }
                } catch (e: Exception) {
                    Timber.w(e, "Exception thrown while trying to load displayable image")
                }

                // Title
                UiUtils.setTextOrHide(populator.holder.title, title, true)
                UiUtils.setTextOrHide(populator.holder.contentText, description, true)
                // For offers and loyalty schemes, the expiry title appears only when a validity
                // text exists.
                if (!displayable.isSite) {
                    /**
                     * If displayable is an Offer or a loyalty scheme, then populate the validity and its title
                     */
                    // Offer validity
                    UiUtils.setTextOrHide(populator.holder.validityText, validity, true)
                    // Expiry title
                    UiUtils.setTextOrHide(
                        populator.holder.validityTitle, if (validity != null) TextHelper.getThemeString(
                            populator.holder.validityTitle.context, R.string.EE_EXPIRY_TITLE
                        ) else null,
                        false
                    )
                } else {
                    /**
                     * If displayable is a Site, then populate the distance
                     */
                    val params = populator.holder.validityTitle.layoutParams as RelativeLayout.LayoutParams
                    // Sites reuse the validity title for the distance, aligned to the title's
                    // start edge; the next bind removes this rule again.
                    params.addRule(RelativeLayout.ALIGN_START, R.id.card_resource_tv_title)
                    populator.holder.validityTitle.setLayoutParams(params)
                    UiUtils.setTextOrHide(
                        populator.holder.validityTitle,
                        validity, true
                    )
                }
                return populator
            }
            return null
        }
    }

    init {
        fragmentRef = WeakReference(fragment)
        // Throws if the fragment has no activity, which is why bind checks that before
        // constructing.
        app = fragment.activity!!.application as WhiteLabelApplication
    }
}
