/*
 * Base for fragments that show a detail screen as a list of sections. Subclasses supply the
 * sections, the adapter, the backdrop URL, the transition name and item decorations, and this
 * class wires them into a themed layout with an app bar, a backdrop image, a close button and a
 * bottom button bar. onAttach captures the display, which onViewCreated later needs to size the
 * app bar, so attachment must come first. onViewCreated binds the views, installs the adapter from
 * createAdapter and calls updateAdapter, which rebuilds the sections through buildAdapterSections
 * and hands them to the adapter on the main thread. Saving or deleting an item repeats that
 * rebuild, and onDestroyView removes the app bar listener and drops every view reference.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.DataStore
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ConfigurableScrollRecyclerView
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedCloseImageButton
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.AnalyticsTracker.TrackedScreen
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import com.vallera.branovan.android.sdk.model.Site

import app.views.BottomSheetHelper
import app.views.ViewHolderFactory
import util.ImageUrlUtils
import logging.Logger2.LOGGER

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseListFragment<T> : OfferIssueFragment() {
    @JvmField
    var recyclerView: ConfigurableScrollRecyclerView? = null
    var footerView: View? = null
    var adapter: BaseListFragment.SectionAdapter<T>? = null
    var mainContent: ViewGroup? = null
    /**
     * Weak references to animators, which onPause ends if they are still running. The list is
     * created in onCreate, and onPause relies on that having happened.
     */
    var animators: ArrayList<WeakReference<ValueAnimator>>? = null
    /**
     * Set in onAttach and cleared in onDetach; onViewCreated dereferences it to size the app bar.
     */
    var display: Display? = null

    var backdropView: ImageView? = null

    var saveButtonContainer: RelativeLayout? = null

    /**
     * Kept so onDestroyView can remove this same instance from the app bar.
     */
    var offsetListener: AppBarOffsetListener? = null

    var primaryButton: Button? = null
    var secondaryButton: Button? = null

    var dummyButton: ImageButton? = null
    var shareButton: ImageButton? = null

    var closeButton: ThemedCloseImageButton? = null

    /**
     * Save and delete both stop the refresh spinner and rebuild the sections, so the list reflects
     * the new saved state.
     */
    override fun onItemDeleted(offer: Displayable) {
        stopSwipeRefreshing()
        updateAdapter()
    }

    override fun onItemSaved(offer: Displayable) {
        stopSwipeRefreshing()
        updateAdapter()
    }

    /**
     * Builds the sections on the calling thread, then switches to the main thread for the adapter
     * swap. If no adapter exists yet, as before onViewCreated, the built list is dropped;
     * onViewCreated calls this again once the adapter is set.
     */
    fun updateAdapter() {
        val items = buildAdapterSections()
        LOGGER.info("NUmber of populated sections:%s", items.size)
        if (adapter != null) {
            LOGGER.info("Notifying dataset changed!")
            UiUtils.runOnMain(this.UpdateTask(items))
        }
    }

    /**
     * Carries one built section list to the main thread. run applies it only while the fragment is
     * added, copying it into a new CopyOnWriteArrayList so the adapter receives its own list.
     */
    private inner class UpdateTask(var list: List<T>) : Runnable {
        override fun run() {
            if (isAdded) {
                val newItems =
                    CopyOnWriteArrayList(list)
                // Posted to the recycler view so the change and its notice run on its queue, after
                // the current pass.
                recyclerView?.post {
                    adapter!!.items = newItems
                    adapter!!.notifyDataSetChanged()
                }
            }
            // Drops the reference to the built list once it has been handed off or skipped.
            list = java.util.ArrayList()
        }
    }

    /**
     * Gives the footer enough height that the list content plus the footer fill the screen height.
     * Example: with a 1920 px screen and a 1200 px tall recycler view, a scroll range of 1500 px
     * gives a 420 px footer, while a range of 2000 px gives max(0, -80) = 0. When the recycler
     * view is at least screen height, or the activity or recycler view is missing, the footer
     * collapses to 0.
     */
    fun adjustFooterHeight() {
        val dm = DisplayMetrics()
        val mainActivity =
            hostActivity as WhiteLabelMainActivity?
        mainActivity?.windowManager?.defaultDisplay?.getMetrics(dm)
        if (footerView != null && mainActivity != null && recyclerView != null) {
            // If there aren't enough elements in the recycler view,
            // adjust the footer to fill the gap.
            val rv = recyclerView!!
            if (rv.height < dm.heightPixels) {
                // Get the amount of vertical scrolling possible in the recycler view.
                val scrollRange = rv.computeVerticalScrollRange()
                val extra = maxOf(0, dm.heightPixels - scrollRange)
                val params = footerView!!.layoutParams
                params.height = extra
                footerView!!.layoutParams = params
            } else {
                val params = footerView!!.layoutParams
                params.height = 0
                footerView!!.layoutParams = params
            }
        } else if (footerView != null) {
            val params = footerView!!.layoutParams
            params.height = 0
            footerView!!.layoutParams = params
        }
    }

    /**
     * Forces the support-content view to span the full width when the recycler view currently
     * contains one; the lookup searches only the list's present child views.
     */
    fun matchSupportContentWidth() {
        if (recyclerView != null) {
            val tv = recyclerView!!.findViewById<View>(R.id.card_resource_tv_content_support)
            if (tv != null) {
                val params = tv.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                tv.layoutParams = params
            }
        }
    }

    /**
     * Delegates to the adapter, which must already exist, so this holds only between onViewCreated
     * and onDestroyView.
     */
    fun refreshAdapterItems() {
        adapter!!.refreshItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        animators = java.util.ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val themeHolder = themeHolder
        // Both branches use the same layout; with bottom sheet behaviour it is inflated through
        // BottomSheetHelper instead of directly.
        return if (themeHolder.useBottomSheetBehavior) {
            BottomSheetHelper.BottomSheetInflater().inflateBottomSheet(
                inflater,
                container,
                R.layout.fragment_detail,
                themeHolder
            )
        } else {
            inflater.inflate(R.layout.fragment_detail, container, false)
        }
    }

    /**
     * Reads the status bar colour from the application's session theme, not from the fragment's
     * theme holder.
     */
    final override fun getStatusBarColorFromTheme(): Int? {
        val theme =
            (requireContext().applicationContext as WhiteLabelApplication).config.configuration.sessionHelper
        return theme.getColour(ThemeHolder.ColorKey.statusBarColor)
    }

    /**
     * Binds views from R.layout.fragment_detail, so every id looked up with !! must exist in that
     * layout. The adapter is created after the layout manager and decorations are set, and the
     * initial updateAdapter runs last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backdropView = view.findViewById(R.id.backdrop)
        saveButtonContainer = view.findViewById(R.id.save_button_container)
        // The bottom bar takes the button colour and both text buttons take the button text
        // colour. The dummy and share buttons are only looked up here; updateFooterButtons shows
        // or hides them.
        run {
            val container = saveButtonContainer!!
            container.setBackgroundColor(
                ThemeHolder.fromContext(container.context)
                    .getColour(ThemeHolder.ColorKey.button)
            )
            primaryButton = container.findViewById(R.id.bottom_button_1)
            primaryButton!!.setTextColor(
                ThemeHolder.fromContext(primaryButton!!.context)
                    .getColour(ThemeHolder.ColorKey.buttonText)
            )
            dummyButton = container.findViewById(R.id.dummy_button1)
            secondaryButton = container.findViewById(R.id.bottom_button_2)
            secondaryButton!!.setTextColor(
                ThemeHolder.fromContext(secondaryButton!!.context)
                    .getColour(ThemeHolder.ColorKey.buttonText)
            )
            shareButton = container.findViewById(R.id.share_bottom_button)
        }

        val backdropName: String? = getTransitionName()

        // Transition names exist only from Lollipop on, so the backdrop gets the subclass's
        // transition name only there.
        if (VersionUtils.isSdkAtLeastLollipop()) {
            LOGGER.info("AppUtils has lollipop, checking if we can find backdrop!")
            if (backdropView != null) {
                backdropView!!.transitionName = backdropName
            }
        }

        closeButton = view.findViewById(R.id.close_btn)
        // Drawn above its siblings so it stays visible over the backdrop and app bar.
        closeButton!!.bringToFront()

        val contentContainer = view.findViewById<View>(R.id.content_container)!!
        contentContainer.setBackgroundColor(
            ThemeHolder.fromContext(contentContainer.context)
                .getColour(ThemeHolder.ColorKey.cardBase)
        )

        recyclerView = view.findViewById(R.id.main_listview)

        footerView = view.findViewById(R.id.footer)

        val activity =
            hostActivity as WhiteLabelMainActivity?

        val layoutManager = LinearLayoutManager(context)
        recyclerView!!.setLayoutManager(layoutManager)

        // add the decoration options
        for (decoration in buildItemDecorationList()) {
            recyclerView!!.addItemDecoration(decoration)
        }

        adapter = createAdapter()
        recyclerView!!.setAdapter(adapter)

        // The backdrop loads only for a non-null, non-empty URL, requested at full width with the
        // application's user agent.
        if (getBackdropUrl() != null && "" != getBackdropUrl()) {
            ImageLoader.loadUrlImageForFragment(
                this,
                ImageLoader.buildGlideUrl(
                    application.userAgent,
                    ImageUrlUtils.fullWidth(getBackdropUrl())
                ), backdropView
            )
        }

        mainContent = view.findViewById(R.id.main_content)

        // The app bar height follows the configured aspect ratio against the display width, which
        // needs the display captured in onAttach.
        if (appBarLayout != null) {
            appBarLayout!!.getLayoutParams().height = UiUtils
                .widthRatio(
                    application.config.configuration.aspectRatio, display!!
                ).toInt()
            offsetListener =
                AppBarOffsetListener(this)
            appBarLayout!!.addOnOffsetChangedListener(offsetListener)
        }

        // Consume window insets on the main content.
        ViewCompat.setOnApplyWindowInsetsListener(mainContent!!) { _, insets ->
            insets.consumeSystemWindowInsets()
        }

        // Runs once after the first layout, then removes itself.
        val treeObserver = recyclerView!!.viewTreeObserver
        treeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                adjustFooterHeight()

                // After layout the bottom bar has a real height; when it is visible, the nested
                // scroll view gets that much bottom padding so the last items are not covered by
                // it.
                saveButtonContainer?.let {
                    if (it.visibility == View.VISIBLE) {
                        val rootView = getView()
                        if (rootView != null) {
                            rootView.findViewById<View>(R.id.nested_scroll)!!
                                .setPadding(0, 0, 0, it.height)
                        }
                    }
                }

                recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })

        val options = themeHolder
        if (options != null && !options.hasCloseButton) {
            closeButton!!.visibility = View.GONE
        }

        // First population; the adapter is set by now, so the posted update is applied.
        updateAdapter()
    }

    /**
     * Shows the bottom bar and picks the primary label from the item kind. An unsaved offer gets
     * the get-offer text, and a point loyalty scheme gets add-card or show-card depending on its
     * saved state. Another unsaved scheme gets the get-stampcard text, and a site gets navigate.
     * Anything else, including a saved offer, gets an empty label. Adverts hide the primary button
     * instead.
     */
    fun updateFooterButtons(`object`: Displayable) {
        saveButtonContainer!!.visibility = View.VISIBLE
        saveButtonContainer!!.bringToFront()
        if (!`object`.isAdvert()) {
            (if (`object`.isOffer() && !`object`.isSaved()) {
                TextHelper.getThemeString(requireContext(), R.string.EE_GET_OFFER)
            } else if (`object`.isLoyaltyScheme()) {
                if ((`object`.item as LoyaltyScheme).type == LoyaltyScheme.Type.POINT) {
                    var label = TextHelper.getThemeString(requireContext(), R.string.EE_POINTS_CARD_ADD_CARD)
                    if (`object`.isSaved()) {
                        label = TextHelper.getThemeString(requireContext(), R.string.EE_POINTS_CARD_SHOW_CARD)
                    }
                    label
                } else if (!`object`.isSaved()) {
                    TextHelper.getThemeString(requireContext(), R.string.EE_GET_STAMPCARD)
                } else {
                    ""
                }
            } else if (`object`.isSite()) {
                TextHelper.getThemeString(requireContext(), R.string.EE_ACTION_TITLE_NAVIGATE)
            } else {
                ""
            }).also {
                primaryButton!!.text = it
            }
        } else {
            primaryButton!!.visibility = View.INVISIBLE
        }

        dummyButton!!.visibility = View.INVISIBLE

        shareButton!!.visibility = View.VISIBLE

        // Sites show the primary button, hide share and dummy, and show the secondary button only
        // when the site has a non-blank contact phone; for other items the secondary button keeps
        // its current visibility.
        if (`object`.isSite()) {
            val site = `object`.item as Site?
            primaryButton!!.visibility = View.VISIBLE
            shareButton!!.visibility = View.GONE
            dummyButton!!.visibility = View.GONE
            if (!TextHelper.isBlank(site!!.contactPhone)) {
                secondaryButton!!.visibility = View.VISIBLE
            }
        }

        // With no secondary button, the primary button takes a row weight of 100 so it fills the
        // space.
        if (secondaryButton!!.visibility == View.GONE) {
            val layoutParams = primaryButton!!.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 100F
        }
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()
        try {
            if (adapter != null) {
            }
        } catch (ex: Exception) {
            LOGGER.warn("Failed to refresh barcode on readjustment")
        }
    }

    /**
     * Removes the offset listener before super, while appBarLayout is still reachable, then clears
     * the view fields so they are not held past the view's life. Detaching the adapter from the
     * recycler view lets its views go too.
     */
    final override fun onDestroyView() {
        val appBar = appBarLayout
        if (appBar != null) {
            appBar.removeOnOffsetChangedListener(offsetListener)
        }
        super.onDestroyView()
        offsetListener = null
        mainContent = null
        backdropView = null
        closeButton = null
        footerView = null
        saveButtonContainer = null
        primaryButton = null
        secondaryButton = null
        shareButton = null
        dummyButton = null
        val rv = recyclerView
        if (rv != null) {
            rv.setAdapter(null)
            recyclerView = null
        }
    }

    /**
     * Captures the default display for app bar sizing; it stays null if the window service is
     * unavailable.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (windowManager != null) {
            display = windowManager.defaultDisplay
        }
    }

    final override fun onDetach() {
        super.onDetach()
        display = null
    }

    /**
     * Ends running animators so they jump to their final values rather than run while paused;
     * references already cleared are skipped.
     */
    override fun onPause() {
        super.onPause()
        LOGGER.info("OnPause()")
        for (reference in animators!!) {
            val animator = reference.get()
            if (animator != null && animator.isRunning) {
                animator.end()
            }
        }
    }

    /**
     * Logs the screen by the class's simple name with its arguments, then asks the adapter to
     * refresh. A failure in either step is only logged, so menu creation continues.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        try {
            application.eventTracker.logScreen(TrackedScreen.fromClassName(this.javaClass.simpleName), this.arguments)
            application.eventTracker.logScreenView(activity, TrackedScreen.fromClassName(this.javaClass.simpleName))
        } catch (e: Exception) {
            LOGGER.error(e, "failed to report firebase screen")
        }

        try {
            if (adapter != null) {
                adapter!!.refreshItems()
            }
        } catch (ex: Exception) {
            LOGGER.error(ex, "Failed to refresh barcode on readjustment")
        }
    }

    /**
     * Called by updateAdapter, possibly many times per view; each result replaces the adapter's
     * whole item list.
     */
    abstract fun buildAdapterSections(): List<T>

    /**
     * A null or empty result skips loading the backdrop image.
     */
    abstract fun getBackdropUrl(): String?

    abstract fun createAdapter(): SectionAdapter<T>?

    /**
     * Gets the name of the transition for setting element id
     * @return A string representing the transition name for this fragment
     */
    abstract fun getTransitionName(): String?
    abstract fun buildItemDecorationList(): List<RecyclerView.ItemDecoration>

    /**
     * Holds the fragment weakly and, on every app bar offset change, resets the recycler view's
     * top padding to 0 while leaving the other sides unchanged. onDestroyView removes it before
     * the recycler view reference is cleared.
     */
    class AppBarOffsetListener(fragment: BaseListFragment<*>) :
        AppBarLayout.OnOffsetChangedListener {
        val fragmentRef: WeakReference<BaseListFragment<*>>

        init {
            fragmentRef = WeakReference<BaseListFragment<*>>(fragment)
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            val fragment = fragmentRef.get()
            if (fragment != null) {
                fragment.recyclerView!!.setPadding(
                    fragment.recyclerView!!.paddingLeft,
                    0,
                    fragment.recyclerView!!.paddingRight,
                    fragment.recyclerView!!.paddingBottom
                )
            }
        }
    }

    /**
     * Base adapter whose items list UpdateTask replaces wholesale, and whose item count follows
     * that list. The fragment is held weakly, while the application and its config are read from
     * it once at construction.
     */
    abstract class SectionAdapter<T>(fragment: BaseListFragment<*>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: CopyOnWriteArrayList<T> = CopyOnWriteArrayList<T>()
        val fragment: WeakReference<BaseListFragment<*>>
        val application: WhiteLabelApplication
        val settings: DataStore

        init {
            this.fragment = WeakReference<BaseListFragment<*>>(fragment)
            this.application = fragment.application
            fragment.resources
            this.settings = application.config
        }

        final override fun getItemCount(): Int {
            return items.size
        }

        abstract fun refreshItems()

        /**
         * When a detail card holder, or a subclass of it, attaches while the fragment has a host
         * activity and is user visible, the activity schedules a UI tick. Any exception is logged
         * and swallowed so attachment proceeds.
         */
        final override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            try {
                if (ViewHolderFactory.DetailCardViewHolder::class.java.isAssignableFrom(holder.javaClass)) {
                    val fragment = fragment.get()
                    if (fragment != null && fragment.hostActivity as WhiteLabelMainActivity? != null && fragment.userVisibleHint) {
                        (fragment.hostActivity as WhiteLabelMainActivity?)!!.scheduleUiTick()
                    }
                }
            } catch (ex: Exception) {
                LOGGER.notice("Was not able to set screen brightness to full")
            }
        }
    }

    companion object {
        const val POSITION_NONE = 0
    }
}
