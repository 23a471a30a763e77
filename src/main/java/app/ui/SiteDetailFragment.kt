/*
 * Shows a single site as a list of up to three card sections (barcode, description, opening
 * hours), built by buildAdapterSections and bound by the inner SiteDetailAdapter through each
 * section's viewType. onCreate reads the site, barcode, sliding flag and display attributes from
 * the fragment arguments, and every later step depends on those fields. The sliding flag decides
 * the toolbar and backdrop visibility, list scrolling, the close button, the action bar helper and
 * UI ticks. Between onResume and onPause the fragment observes the config, so a welcome-image
 * change rebuilds the items.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.navigation.MainView
import app.views.SpacingItemDecoration
import app.views.ViewHolderFactory
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.DataStore
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.utils.ActionBarHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.RewardCardViewPopulator
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceCardViewHolder2
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.model.Site
import logging.Logger2
import java.util.Collections

/**
 * Fragment hosts the site detail list; its adapter, sections and lifecycle all read the same site,
 * barcode and slidingFormat fields.
 */
class SiteDetailFragment : BaseListFragment<SiteDetailFragment.SiteDetailItem>() {

    /**
     * Argument keys are built from a class name plus a suffix, so callers must use these exact
     * constants to fill the Bundle.
     */
    companion object {
        @JvmField
        val siteKey = SiteDetailFragment::class.java.name + ".site"
        @JvmField
        val selectKey = SiteDetailFragment::class.java.name + ".select"
        @JvmField
        val barcodeKey = SiteDetailFragment::class.java.name + ".barcode"
        @JvmField
        val slidingFormatKey =
            SiteDetailFragment::class.java.name + ".slidingFormat"
        @JvmField
        val transitionNameKey =
            SiteDetailFragment::class.java.name + ".transitionName"
        /**
         * This key takes DisplayableBundler's class name rather than this fragment's, so it
         * matches bundles written under that class's key.
         */
        @JvmField
        val displayAttributesKey =
            DisplayableBundler::class.java.name + ".key.displayAttributes"
    }

    /**
     * statusListener is cast to this interface in click and touch handlers, so the host must
     * implement it or those casts throw.
     */
    interface SiteDetailListener {
        fun onSiteDetailHeaderImageClicked()
        fun onSiteDetailBarcodeClicked()
        fun onSiteDetailDescriptionHeightObtained(height: Float)
        fun onSiteDetailNavigateToSiteClicked(site: Site)
    }

    /**
     * Only the first item gets the top gap and no item gets a bottom gap; the sides and between
     * values are left to the base decoration.
     */
    class SiteDetailSpacing(sides: Int, top: Int, bottom: Int, between: Int) : SpacingItemDecoration(
        sides, top, bottom, between
    ) {
        override fun getTopOffset(position: Int): Int {
            return if (position == 0) {
                top
            } else {
                0
            }
        }

        override fun getBottomOffset(position: Int): Int {
            return 0
        }
    }

    inner class SiteDetailAdapter(
        fragment: SiteDetailFragment
    ) : BaseListFragment.SectionAdapter<SiteDetailItem>(fragment) {

        /**
         * The section's enum viewType is returned here; onCreateViewHolder maps it back with
         * firstOrNull, so viewType values must stay unique across SectionType.
         */
        override fun getItemViewType(position: Int): Int {
            val itemSectionType = items[position].section
            val viewType = itemSectionType.viewType
            Logger2.tree.d("Item view type:$viewType")
            return viewType
        }

        /**
         * Binding is done by section, and the layout each section expects is the one
         * onCreateViewHolder inflated for the same viewType.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pos = position
            val item = items[pos]
            val section = item.section
            Logger2.tree.d("Binding view holder for position: %s, section: %s", pos, section)
            // The adapter keeps the fragment in a reference that can come back null, so binding is
            // skipped and a warning logged when the fragment is missing or detached.
            val siteDetailFragment = fragment.get() as SiteDetailFragment?

            if (siteDetailFragment != null && siteDetailFragment.isAdded) {
                when (section) {
                    SectionType.DESCRIPTION -> {

                        // This cast only holds because DESCRIPTION holders come from
                        // ViewHolderFactory.createDetailCardViewHolder.
                        val detailBaseViewHolder = holder as ResourceCardViewHolder2
                        // Recycled holders may have the pull tab hidden, so it is forced back to
                        // visible on every bind.
                        if (detailBaseViewHolder.pullTab.visibility == View.GONE) {

                            detailBaseViewHolder.pullTab.visibility = View.VISIBLE
                        }


                        // site here is the outer fragment's field, wrapped as a Displayable; bind
                        // may return null, hence the safe call below.
                        val rewardCardViewPopulator =
                            RewardCardViewPopulator.bind(
                                detailBaseViewHolder,
                                Displayable.fromObject(site),
                                siteDetailFragment
                            )
                        // In sliding format the card image is hidden and no navigation click is
                        // set; otherwise tapping the icon asks the listener to navigate to the
                        // site, which requires site to be non-null.
                        if (slidingFormat) {
                            rewardCardViewPopulator?.hideImage()
                        } else {

                            holder
                                .icon
                                .setOnClickListener {
                                    (statusListener as SiteDetailListener)
                                        .onSiteDetailNavigateToSiteClicked(site!!)
                                }
                        }
                        val application =
                            this@SiteDetailFragment.context!!.applicationContext as WhiteLabelApplication
                        // The icon background takes the theme's cardBase colour, the same colour
                        // the content container and footer get in onViewCreated.
                        holder.icon.setBackgroundColor(
                            application
                                .config
                                .configurationOrDefault
                                .sessionHelper
                                .getColour(ThemeHolder.ColorKey.cardBase)
                        )
                    }
                    SectionType.BARCODE -> {
                        // The barcode string may be null here only if this section was added
                        // anyway; buildAdapterSections adds BARCODE only when barcode is non-null.
                        UiUtils.inflateBarcodeView(
                            holder.itemView,
                            barcode,
                            ContextCompat.getColor(
                                siteDetailFragment.hostActivity as WhiteLabelMainActivity,
                                R.color.barcode_text_color
                            ),
                            siteDetailFragment.whiteLabelApplication.appSettings.barcode,
                            View.OnTouchListener { _, event ->
                                when (event.action) {
                                    // A release counts as a barcode tap and is reported to the
                                    // listener.
                                    MotionEvent.ACTION_UP -> {
                                        (siteDetailFragment.statusListener as SiteDetailListener).onSiteDetailBarcodeClicked()
                                        return@OnTouchListener true
                                    }
                                    // The press must be consumed, or the view would not receive
                                    // the matching ACTION_UP.
                                    MotionEvent.ACTION_DOWN -> {
                                        return@OnTouchListener true
                                    }
                                    else -> {
                                        // Other actions such as move or cancel are not consumed.
                                        return@OnTouchListener false
                                    }
                                }
                            },

                            siteDetailFragment.whiteLabelApplication
                                .config
                                .configurationOrDefault
                                .isFormatBarcode,
                            false,
                            siteDetailFragment.statusListener as MainView
                        )
                    }

                    // Fills the opening-hours card: a title, optional extra details, then one
                    // title plus three text slots per day.
                    SectionType.DETAILS -> {

                        val dayTitle = getStringResource(R.string.EE_SITE_DETAIL_GROUP_OPENING_HOURS)
                        // site is dereferenced with !!, so binding this section needs a loaded
                        // site.
                        val openingDetails = siteDetailFragment.site!!.openingDetails


                        val detailCardViewHolder = holder.itemView as View
                        val openingHours = siteDetailFragment.site!!.openingHours

                        detailCardViewHolder.findViewById<TextView>(R.id.invite_name)!!.text = dayTitle
                        // The extra line is shown only when openingDetails is not blank, and is
                        // hidden again on recycled views where it was shown before.
                        if (!TextHelper.isBlank(openingDetails)) {
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_extra)!!.visibility =
                                View.VISIBLE
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_extra)!!.text =
                                openingDetails
                        } else {
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_extra)!!.visibility =
                                View.GONE
                        }

                        // The subtitle is always hidden for this card.
                        detailCardViewHolder.findViewById<TextView>(R.id.card_subtitle)!!.visibility =
                            View.GONE

                        // Each day passes three TextViews for its slots and its title view to
                        // UiUtils.showOpeningHours; the same pattern repeats for every weekday.
                        var day = arrayOf<TextView>(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_mon)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_mon_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_mon_3)!!
                        )
                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_mon_title)!!,
                            day,
                            openingHours.monday,
                            false
                        )

                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_tue)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_tue_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_tue_3)!!
                        )

                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_tue_title)!!,
                            day,
                            openingHours.tuesday,
                            false
                        )

                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_wed)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_wed_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_wed_3)!!
                        )

                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_wed_title)!!,
                            day,
                            openingHours.wednesday,
                            false
                        )

                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_thu)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_thu_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_thu_3)!!
                        )

                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_thu_title)!!,
                            day,
                            openingHours.thursday,
                            false
                        )

                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_fri)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_fri_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_fri_3)!!
                        )

                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_fri_title)!!,
                            day,
                            openingHours.friday,
                            false
                        )


                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sat)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sat_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sat_3)!!
                        )

                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sat_title)!!,
                            day,
                            openingHours.saturday,
                            false
                        )


                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sun)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sun_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sun_3)!!
                        )

                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_sun_title)!!,
                            day,
                            openingHours.sunday,
                            false
                        )

                        day = arrayOf(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_ban)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_ban_2)!!,
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_ban_3)!!
                        )

                        // Bank holidays are the only call that passes true as the last argument;
                        // every weekday passes false.
                        UiUtils.showOpeningHours(
                            detailCardViewHolder.findViewById<TextView>(R.id.card_when_tv_ban_title)!!,
                            day,
                            openingHours.bankHolidays,
                            true
                        )
                    }
                }
            } else {
                Logger2.tree.w("Cannot bind as fragment null or not attached")
            }

            Logger2.tree.d("Binding done for position: %s section: %s", pos, section)
        }

        /**
         * Items are rebound only when a barcode section exists; without one a refresh does
         * nothing.
         */
        override fun refreshItems() {
            val refresh = items.any {
                it.section == SectionType.BARCODE
            }

            if (refresh) {
                notifyDataSetChanged()
            }


        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            // Maps the viewType back to its SectionType; an unknown value gives null and takes the
            // fallback below.
            val sectionType = SectionType.values().firstOrNull {
                it.viewType == viewType
            }

            Logger2.tree.d("Creating view holder for:$sectionType")

            val inflater = LayoutInflater.from(group.context)
            val holder = sectionType?.let {
                when (it) {
                    // Barcode cards inflate card_barcode without attaching it, leaving attachment
                    // to RecyclerView.
                    SectionType.BARCODE -> {
                        val barcodeView: View = inflater.inflate(
                            R.layout.card_barcode,
                            group,
                            false
                        )
                        ViewHolderFactory.DetailCardViewHolder(barcodeView)
                    }
                    SectionType.DESCRIPTION ->
                        ViewHolderFactory.createDetailCardViewHolder(group)


                    SectionType.DETAILS -> {
                        val detailBaseView: View = inflater.inflate(
                            R.layout.card_when,
                            group,
                            false
                        )
                        ViewHolderFactory.DetailBaseViewHolder(detailBaseView)
                    }

                }
            } ?: run {
                Logger2.tree.logPosition(viewType)
                ViewHolderFactory.DetailBaseViewHolder(View(inflater.context))
            }

            Logger2.tree.d("View holder:$holder")
            return holder
        }
    }


    /**
     * Holds only the section kind; the data each card shows comes from the fragment's fields.
     */
    class SiteDetailItem(var section: SectionType) {

        companion object {
            @JvmStatic
            fun of(section: SectionType): SiteDetailItem {
                return SiteDetailItem(section)
            }
        }
    }

    /**
     * viewType is the value RecyclerView sees; declaration order matches the order
     * buildAdapterSections adds the sections.
     */
    enum class SectionType(val viewType: Int) {
        BARCODE(0),
        DESCRIPTION(1),
        DETAILS(2)

    }

    @JvmField
    var site: Site? = null
    var barcode: String? = null
    var slidingFormat = false
    /**
     * Set in onResume from the window brightness, and read in onPause to decide whether to
     * schedule a UI tick.
     */
    var fullBrightness = false

    /**
     * Registered in onResume and removed in onPause, so config changes rebuild the items only
     * while the fragment is resumed.
     */
    val refreshListener = object : DataStore.DataObserverAdapter() {
        override fun onWelcomeImagesChanged() {
            refreshAdapterItems()
        }
    }

    override fun setupCloseButton(rootView: View) {


        // The base close button is set up unless the format is sliding and not full screen; e.g.
        // sliding with isFullScreen true still gets it.
        if (slidingFormat && !displayAttributes.isFullScreen) {
            // the close button is left unset in the sliding, non-full-screen format
        } else {

            super.setupCloseButton(rootView)


        }

    }

    override fun buildItemDecorationList(): List<RecyclerView.ItemDecoration> {
        // The four integer resources are passed in the order sides, top, bottom, between that
        // SiteDetailSpacing expects.
        return Collections.singletonList<RecyclerView.ItemDecoration>(
            SiteDetailSpacing(
                resources.getInteger(2131427339),
                resources.getInteger(2131427340),
                resources.getInteger(2131427341),
                resources.getInteger(2131427338)
            )
        )
    }

    override fun getTitleText(): String? {
        // Falls back to the generic store-details title when there is no site or its name is
        // blank.
        return if (site == null || TextHelper.isBlank(site!!.name)) {
            getStringResource(R.string.EE_STORE_DETAILS_TITLE)
        } else {
            site!!.name
        }
    }


    override fun getBackdropUrl(): String? {
        // Requires site to be set, which onCreate does from the arguments.
        return site!!.imageUrl
    }

    override fun usesActionBarToggle(): Boolean {
        return !this.slidingFormat
    }

    override fun getActionBarHelper(): ActionBarHelper? {
        // Reads the sliding flag straight from the arguments and stores it, instead of using the
        // field as it stands; sliding format gets no action bar helper.
        slidingFormat = arguments.orEmpty().getBoolean(slidingFormatKey, false)
        Logger2.tree.d("Populating action bar helper, show sliding format: $slidingFormat")

        return when {
            slidingFormat -> null
            else -> {
                baseActivity?.actionBarHelper
            }
        }
    }

    override fun getTransitionName(): String? {
        // Throws if the fragment has no arguments; returns null when the key is absent.
        return arguments!!.getString(
            transitionNameKey
        )
    }

    override fun onPause() {
        super.onPause()
        Logger2.tree.d("onPause()")
        // A UI tick is scheduled on leaving only when the window was found at full brightness on
        // resume.
        if (fullBrightness) {
            (hostActivity as WhiteLabelMainActivity).scheduleUiTick()
        }
        // Pairs with addObserver in onResume so the listener does not outlive the visible
        // fragment.
        whiteLabelApplication.config.removeObserver(refreshListener)

    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.tree.d("onDestroy()")
    }

    override fun onResume() {
        super.onResume()

        whiteLabelApplication.config.addObserver(refreshListener)

        Logger2.tree.d("onResume()")
        (hostActivity as WhiteLabelMainActivity).resultHandler.onResult(Displayable.fromObject(site))
        val activityRef = (hostActivity as WhiteLabelMainActivity).uiHandler.activityRef
        val activity = activityRef.get()
        val window = activity?.window
        // Math.round decides full brightness: 0.7 rounds to 1 and counts, while 0.4 rounds to 0
        // and -1 stays -1, so neither counts; a missing activity or window gives false.
        fullBrightness = window != null && Math.round(window.attributes.screenBrightness) == 1
        (hostActivity as WhiteLabelMainActivity).cancelUiTick()

        // After cancelling any pending tick, a new one is scheduled only when the format is not
        // sliding and is full screen.
        if (!slidingFormat) {
            if (displayAttributes.isFullScreen) {
                (hostActivity as WhiteLabelMainActivity).scheduleUiTick()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger2.tree.d("onCreate()")

        val args = arguments.orEmpty()

        // The site comes from a bundled Displayable under siteKey; a missing bundle or item leaves
        // site null.
        if (site == null) {
            val bundledSite = DisplayableBundler.fromBundle(
                args.getBundle(
                    siteKey
                )
            )
            if (bundledSite != null) {
                site = bundledSite.item as Site?
            }
        }

        barcode = args.getString(barcodeKey)
        slidingFormat = args.getBoolean(
            slidingFormatKey,
            false
        )
        // Missing display attributes fall back to the hidden preset, so displayAttributes is never
        // null after onCreate.
        displayAttributes = args
            .getParcelable<DisplayAttributes>(
                displayAttributesKey
            ) ?: DisplayAttributes.hiddenPreset()

    }

    override fun createAdapter(): BaseListFragment.SectionAdapter<SiteDetailItem> {
        return SiteDetailAdapter(this)
    }

    /**
     * Returns the sections in the fixed order barcode, description, details, and sets the chrome
     * visibility and list scrolling for the current format.
     */
    override fun buildAdapterSections(): List<SiteDetailItem> {

        val items = mutableListOf<SiteDetailItem>()


        items.clear()

        Logger2.tree.d("Showing sliding format: $slidingFormat")

        // Sliding format hides the toolbar and backdrop and stops the list from scrolling.
        if (slidingFormat) {
            toolbar?.visibility = View.GONE
            backdropView?.visibility = View.GONE
            recyclerView?.scrollEnabled = false


        } else {
            toolbar?.visibility = View.VISIBLE
            appBarLayout?.visibility = View.VISIBLE
            backdropView?.visibility = View.VISIBLE
            recyclerView?.scrollEnabled = true


        }

        // Example: barcode null, blank description, name "Cafe" and the config flag missing give
        // [DESCRIPTION, DETAILS].
        if (null != barcode) {
            items.add(SiteDetailItem.of(SectionType.BARCODE))
        }
        // site is dereferenced with !!, so sections can only be built once a site is set.
        Logger2.tree.d("Site:$site key:${site!!.siteKey}")
        Logger2.tree.d("Site desc:${site!!.description}")
        if (!TextHelper.isBlank(site!!.description) || !TextHelper.isBlank(site!!.name)) {
            items.add(SiteDetailItem.of(SectionType.DESCRIPTION))
        }

        // Opening times are shown unless the configuration sets detailViewsShowSiteOpeningTimes to
        // false; a missing key counts as true.
        if (whiteLabelApplication.config.configurationOrDefault.configuration.getBoolean(
                "detailViewsShowSiteOpeningTimes",
                true
            )
        ) {
            items.add(SiteDetailItem.of(SectionType.DETAILS))
        }


        return items
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger2.tree.d("onViewCreated()")

        // The scroll is posted so it runs after the list has had a layout pass; position 1 is the
        // second section.
        recyclerView!!.post {
            recyclerView?.smoothScrollToPosition(1)
        }

        // The backdrop consumes the press so it receives the release, and the release is reported
        // to the listener as a header image tap.
        backdropView?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> true
                MotionEvent.ACTION_UP -> {
                    (statusListener as SiteDetailListener).onSiteDetailHeaderImageClicked()
                    true
                }
                else -> false
            }
        }

        val siteApp = Displayable.fromObject(site)

        // Footer buttons are filled and wired only when the site converts to a Displayable.
        if (siteApp != null) {
            updateFooterButtons(siteApp)
        }


        if (siteApp != null) {
            primaryButton!!.setOnClickListener(ActionClickListener2(this, 4))
            // The secondary listener is attached only if updateFooterButtons left that button
            // visible.
            if (secondaryButton!!.visibility == View.VISIBLE) {
                secondaryButton!!.setOnClickListener(MultiClickListener2(this, 5))
            }
        }

        val contentContainer = view.findViewById<View>(R.id.content_container)!!

        // A rounded shape with a 64f radius is tinted with the theme's cardBase colour and set as
        // the container background.
        val roundedBackground = UiUtils.createRoundedShape(64.0f)

        val application = view.context.applicationContext as WhiteLabelApplication
        roundedBackground.setTint(
            application.config.configurationOrDefault.sessionHelper
                .getColour(ThemeHolder.ColorKey.cardBase)
        )
        contentContainer.background = roundedBackground
        // Taking the outline from the background and clipping to it also clips the container's
        // children to the rounded corners.
        contentContainer.outlineProvider =
            ViewOutlineProvider.BACKGROUND // Set the view outline provider to the background drawable
        contentContainer.clipToOutline = true // Clip the view to its outline shape
        // Sliding format hides dummyButton as well.
        if (this.slidingFormat) {
            dummyButton!!.visibility = View.GONE
        }
        // footerView must exist by now, and is given the same cardBase colour as the cards.
        val footer = footerView!!
        val application1 = footer.context.applicationContext as WhiteLabelApplication
        footer.setBackgroundColor(
            application1.config.configurationOrDefault.sessionHelper
                .getColour(ThemeHolder.ColorKey.cardBase)
        )

    }
}
