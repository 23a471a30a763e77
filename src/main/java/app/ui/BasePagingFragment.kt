/*
 * Runs a vertical list of displayable items in a fragment and binds each item into a resource
 * card. onViewCreated builds the adapter, layout manager, spacing, scroll and attach listeners,
 * and onDestroyView drops them again, so every view-bound field is null outside that window. Items
 * arrive through updateItems, which copies the list and swaps it into the adapter on the main
 * thread, then shows the list. The scroll position goes from onSaveInstanceState or
 * onViewStateRestored into savedLayoutState and is applied once in onResume. When the fragment
 * becomes visible, a detail key stored in preferences scrolls the list to the matching item and is
 * then cleared.
 */
package app.ui

import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.views.SpacingItemDecoration
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedCloseImageButton
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoyaltyCardBinder
import com.vallera.branovan.android.client.whitelabel.lib.utils.ResourceCardViewHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.UriUtils
import com.vallera.branovan.android.client.whitelabel.lib.utils.VersionUtils
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import com.vallera.branovan.android.sdk.model.Offer
import com.vallera.branovan.android.sdk.model.Site
import java.lang.ref.WeakReference
import logging.Log
import util.ImageUrlUtils

/**
 * Subclasses only supply onItemClick; the layout, lifecycle hooks and adapter are fixed here, and
 * several overrides are final so that the order of setup and teardown stays the same.
 */
abstract class BasePagingFragment : BaseContentFragment() {
    var recyclerView: RecyclerView? = null
    var adapter: PagingAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * Pending LinearLayoutManager state, filled by onSaveInstanceState or onViewStateRestored and
     * consumed by onResume.
     */
    var savedLayoutState: Parcelable? = null
    var emptyView: TextView? = null
    /**
     * Mirrors the last value passed to setUserVisibleHint; it is only written here.
     */
    var userVisible = false
    /**
     * Called by ItemClickListener with the tapped card view and by RewardClickListener with the
     * card_resource view; the item can be null because the adapter list allows nulls.
     */
    abstract fun onItemClick(item: Displayable?, view: View?)
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself; the
        // layout must contain the list, empty text and close button ids that onViewCreated looks
        // up with non-null casts.
        return inflater.inflate(R.layout.fragment_base_paging_list, container, false)
    }

    /**
     * Does nothing once onDestroyView has cleared the adapter; otherwise it needs the host to be a
     * WhiteLabelMainActivity and the layout manager to exist.
     */
    fun scrollToKey(key: String) {
        Log.info("Scrolling to item with key: %s", key)
        if (adapter != null) {
            var position = 0
            var found = false
            // Linear search for the first item whose key matches: for keys [a, b, c] and key "c",
            // position ends at 2. Every entry must be non-null or item!! throws.
            for (item in ArrayList(adapter!!.items)) {
                if (key == item!!.key) {
                    found = true
                    break
                }
                position++
            }
            if (!found) {
                // no item has this key, fall back to the top of the list
                position = 0
            }
            Log.info("Scrolling to pos: $position for key: $key")
            val activity = hostActivity as WhiteLabelMainActivity
            val displayMetrics = activity.displayMetrics
            // Places the target row one third of the way down the screen: with a 1920 px tall
            // display the item's top lands 640 px below the list top.
            val scrollOffset = displayMetrics!!.heightPixels / 3
            layoutManager!!.scrollToPositionWithOffset(position, scrollOffset)
        }
    }

    /**
     * Synchronized only covers taking the copy; the swap itself runs later on the main thread,
     * where views may be touched.
     */
    @Synchronized
    fun updateItems(items: List<Displayable?>) {
        // Copied on the caller's thread, so later changes the caller makes to its own list don't
        // reach the adapter.
        val itemsCopy = ArrayList(items)
        UiUtils.runOnMain(Runnable {
            // The adapter is read when the runnable runs, not when it was posted; if the view was
            // destroyed meanwhile the adapter is null, the swap is skipped and showContent finds
            // no views to change.
            val pagingAdapter = adapter
            if (pagingAdapter != null) {
                pagingAdapter.items = itemsCopy
                // Full rebind with no diffing, so every visible card goes through onBindViewHolder
                // again.
                pagingAdapter.notifyDataSetChanged()
            }
            showContent()
        })
    }

    /**
     * Shows the list and hides the empty text, changing visibility only when it differs; with the
     * views already released it does nothing.
     */
    fun showContent() {
        if (recyclerView != null && recyclerView!!.visibility != View.VISIBLE) {
            recyclerView!!.visibility = View.VISIBLE
        }
        if (emptyView != null && emptyView!!.visibility != View.GONE) {
            emptyView!!.visibility = View.GONE
        }
    }

    final override fun onDestroyView() {
        // Unhooking the adapter and scroll listeners keeps the RecyclerView from holding them
        // after the view is gone; nulling the fields turns later updateItems, scrollToKey and
        // onResume restore calls into no-ops for these views.
        super.onDestroyView()
        emptyView = null
        if (recyclerView != null) {
            recyclerView!!.adapter = null
            recyclerView!!.clearOnScrollListeners()
            recyclerView = null
        }
        adapter = null
        layoutManager = null
    }

    override fun onResume() {
        super.onResume()
        // Only a LinearLayoutManager state is applied, and any other Parcelable is ignored. It
        // applies the position read in onViewStateRestored or kept by onSaveInstanceState once,
        // after the new layout manager exists.
        if (savedLayoutState != null && layoutManager != null) {
            if (savedLayoutState is LinearLayoutManager.SavedState) {
                layoutManager!!.onRestoreInstanceState(savedLayoutState)
            }
            // Cleared after one use so a later resume doesn't jump back to an old position.
            savedLayoutState = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (layoutManager != null) {
            // The state is kept in the field as well as the bundle, so a fragment that resumes
            // without being recreated gets its position back in onResume; with no layout manager
            // nothing is written and the bundle lacks STATE_KEY.
            savedLayoutState = layoutManager!!.onSaveInstanceState()
            outState.putParcelable(STATE_KEY, savedLayoutState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter holds this fragment only weakly, so a living adapter doesn't keep a finished
        // fragment around.
        adapter = PagingAdapter(this)
        recyclerView =
            view.findViewById<View>(R.id.fragment_base_paging_list_listview) as RecyclerView
        recyclerView!!.adapter = adapter
        val close = view.findViewById<View>(R.id.close_btn) as ThemedCloseImageButton
        // The close button is shown first and hidden again at the end if the theme has no close
        // button.
        close.visibility = View.VISIBLE
        val activity = hostActivity as WhiteLabelMainActivity?
        layoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        // Four integer resources passed in the constructor's order: left, right, top and bottom
        // spacing.
        recyclerView!!.addItemDecoration(ItemSpacingDecoration(
            resources.getInteger(2131427339),
            resources.getInteger(2131427340),
            resources.getInteger(2131427341),
            resources.getInteger(2131427338)
        ))
        // Turns swipe refresh on only while the first attached child's top is at or below the list
        // top: a top of -12 gives false, 0 gives true, and an empty list counts as 0, so true.
        // Only MyStuffFragment instances act on it.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                try {
                    val firstChildTop =
                        if (recyclerView.childCount == 0) 0 else recyclerView.getChildAt(0).top
                    Log.info(
                        "Setting onSwipeRefreshEnabled to:%s",
                        firstChildTop >= 0
                    )
                    if (this@BasePagingFragment is MyStuffFragment) {
                        setSwipeRefreshing(firstChildTop >= 0)
                    }
                } catch (exception: IllegalStateException) {
                    //if this throws we have an invalid state
                    Log.error(exception, "Illegal state caught when handling onScrolled")
                }
            }
        })
        emptyView =
            view.findViewById<View>(R.id.fragment_base_paging_list_empty_tv) as TextView
        // Starts hidden, and showContent keeps it hidden.
        emptyView!!.visibility = View.GONE
        // Each child is redrawn as it attaches; see ChildAttachListener.
        recyclerView!!.addOnChildAttachStateChangeListener(ChildAttachListener())
        if (!themeHolder.hasCloseButton) {
            val closeView = view.findViewById<View>(R.id.close_btn)
            closeView!!.visibility = View.GONE
        }
    }

    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // The saved state is only parked in savedLayoutState here and is applied later in
        // onResume.
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_KEY)) {
                savedLayoutState = savedInstanceState.getParcelable(STATE_KEY)
            }
        }
    }


    final override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        // The stored detail key is consumed once: the list scrolls to it and the key is cleared,
        // so returning to this page doesn't scroll again. If the view doesn't exist yet,
        // scrollToKey does nothing but the key is still cleared.
        if (isVisibleToUser) {
            val application = whiteLabelApplication
            if (application != null) {
                val selectedDetailKey = application.preferences.lastDetailKey
                Log.info("Selected detail view: %s", selectedDetailKey)
                if (selectedDetailKey != null) {
                    Log.info("Scrolling to selected detail view")
                    scrollToKey(selectedDetailKey)
                    application.preferences.lastDetailKey = null
                }
            }
        }
    }

    /**
     * Invalidates each child as it attaches so it draws afresh; detaching is only logged.
     */
    class ChildAttachListener : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            Log.info("onChildViewAttachedToWindow()")
            view.invalidate()
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            Log.info("onChildViewDetachedFromWindow()")
        }
    }

    /**
     * Position 0 gets the top value and every other position gets 0, so only the first card has
     * top spacing.
     */
    class ItemSpacingDecoration(left: Int, right: Int, top: Int, bottom: Int) :
        SpacingItemDecoration(left, right, top, bottom) {
        override fun getTopOffset(position: Int): Int {
            return if (position == 0) top else 0
        }
    }

    /**
     * Keeps the fragment behind a WeakReference; binding and item clicks check that it still
     * exists before using it.
     */
    class PagingAdapter(fragment: BasePagingFragment) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var pendingRefresh = false
        /**
         * Replaced as a whole by updateItems and never changed in place here.
         */
        var items: ArrayList<Displayable?> = ArrayList()
        var fragmentRef: WeakReference<BasePagingFragment?>

        init {
            Log.info("initializing base paging adapter...")
            fragmentRef = WeakReference(fragment)
        }

        /**
         * If the fragment has been collected, the click is ignored.
         */
        class ItemClickListener(
            val fragmentRef: WeakReference<BasePagingFragment?>,
            val item: Displayable?
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment = fragmentRef.get()
                fragment?.onItemClick(item, v)
            }
        }

        /**
         * Holds the fragment strongly for the life of the listener and reports the card view, not
         * the tapped button, to onItemClick.
         */
        private class RewardClickListener(
            private val fragment: BasePagingFragment,
            private val item: Displayable,
            private val cardView: View?
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                fragment.onItemClick(item, cardView)
            }
        }

        /**
         * Type 1 inflates a resource card; any other type inflates the empty layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == 1) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_resource, parent, false)
                holder = ResourceCardViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.fragment_base_paging_list_empty,
                        parent, false
                    )
                holder = EmptyViewHolder(view)
            }
            return holder
        }

        /**
         * Binding happens only for type 1 and only while the fragment exists and is added;
         * otherwise the recycled holder keeps what it showed before.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Log.debug("Binding view for position: %s", position)
            if (getItemViewType(position) == 1) {
                val fragment = fragmentRef.get()
                if (fragment != null && fragment.isAdded) {
                    val item = items[position]
                    Log.debug("Displayable for binding: %s", item)
                    val viewHolder = holder as ResourceCardViewHolder
                    // Everything below reads the value returned by Displayable.copy; the click
                    // listeners still get the original item.
                    val itemCopy = Displayable.copy(item)
                    var viewPopulator: LoyaltyCardBinder? = null
                    val isBaseFragment = BaseFragment::class.java.isAssignableFrom(
                        fragment.javaClass
                    )
                    val isFragmentActivityNull = fragment.activity == null
                    // A binder is made only when the fragment is a BaseFragment with an activity
                    // and the copy is non-null; without one the card is neither filled nor given
                    // click listeners.
                    if (isBaseFragment && !isFragmentActivityNull) {
                        if (itemCopy != null) {
                            viewPopulator = LoyaltyCardBinder(viewHolder, itemCopy, fragment)
                        }
                    } else {
                        Log.warn(
                            "Cannot initialize branovan resource displayable view populator, isBaseFragment: " + isBaseFragment + " fragmentClass: " + fragment.javaClass.name + " isFragmentActivityNull:" + isFragmentActivityNull
                        )
                    }
                    if (viewPopulator != null && itemCopy != null) {
                        val cardBase = ThemeHolder.ColorKey.cardBase
                        // clear every view of the recycled card before filling it in
                        val cardHolder = viewPopulator.viewHolder
                        cardHolder.title.text = null
                        cardHolder.title.visibility = View.GONE
                        cardHolder.headline.text = null
                        cardHolder.headline.visibility = View.GONE
                        cardHolder.subheadline.text = null
                        cardHolder.subheadline.visibility = View.GONE
                        cardHolder.subtitle.text = null
                        cardHolder.subtitle.visibility = View.GONE
                        cardHolder.hideView(cardHolder.imageContainer)
                        cardHolder.titleAddress.text = null
                        cardHolder.titleAddress.visibility = View.GONE
                        cardHolder.titleAddressDistance.text = null
                        cardHolder.titleAddressDistance.visibility = View.GONE
                        cardHolder.contentDistance.text = null
                        cardHolder.contentDistance.visibility = View.GONE
                        cardHolder.title.text = null
                        cardHolder.title.visibility = View.GONE
                        cardHolder.contentText.text = null
                        cardHolder.contentText.visibility = View.GONE
                        cardHolder.contentSupport.text = null
                        cardHolder.contentSupport.visibility = View.GONE
                        cardHolder.footerText.text = null
                        cardHolder.footerText.visibility = View.GONE
                        cardHolder.validity.text = null
                        cardHolder.validity.visibility = View.GONE
                        cardHolder.hideView(cardHolder.iconView)
                        cardHolder.hideView(cardHolder.stampCounterContainer)
                        cardHolder.hideView(cardHolder.pointCounterContainer)
                        cardHolder.hideView(cardHolder.overlayView)
                        cardHolder.hideView(cardHolder.fab)
                        cardHolder.hideView(cardHolder.verifyUserContainer)
                        cardHolder.hideView(cardHolder.buttonContainer)
                        cardHolder.hideView(cardHolder.progressView)
                        cardHolder.hideView(cardHolder.titleValidity)
                        cardHolder.hideView(cardHolder.dividerView)
                        cardHolder.hideView(cardHolder.footerView)
                        // After the reset every card shows its image area again, because each card
                        // has an image slot even when no picture loads.
                        viewPopulator.viewHolder.image.visibility = View.VISIBLE
                        viewPopulator.viewHolder.imageContainer.visibility = View.VISIBLE
                        val imageView = viewPopulator.viewHolder.image
                        val imageThemeHolder =
                            (imageView.context.applicationContext as WhiteLabelApplication)
                                .config.configuration.sessionHelper
                        imageView.setBackgroundColor(imageThemeHolder.getColour(cardBase))
                        val hostFragment = viewPopulator.fragmentRef.get()
                        // The image width is the screen width minus list_padding on both sides:
                        // 1080 px and 16 px padding give 1048, and with an aspect ratio of 1.5 the
                        // height is 698.67, truncated to 698 by toInt.
                        val windowManager =
                            viewPopulator.application.getSystemService("window") as WindowManager
                        val point = Point()
                        windowManager.defaultDisplay.getSize(point)
                        var width = point.x
                        if (hostFragment != null) {
                            width = (width - hostFragment.resources.getDimension(R.dimen.list_padding) * 2.0f).toInt()
                        }
                        val aspectPixelsHeight =
                            width / viewPopulator.application.config.configuration.aspectRatio
                        Log.debug("AspectPixelsHeight: $aspectPixelsHeight")
                        val imageParams = viewPopulator.viewHolder.image.layoutParams
                        if (imageParams != null) {
                            imageParams.height = aspectPixelsHeight.toInt()
                        }
                        // The site comes from the first related displayable unless the item
                        // carries its own site, which then wins.
                        val related = itemCopy.buildDisplayables(
                            1,
                            viewPopulator.application.config.sites,
                            viewPopulator.application.getLastKnownLocation()
                        ) as ArrayList<Displayable>
                        var site: Site? = if (!related.isEmpty()) related[0].itemSite else null
                        val itemSite = itemCopy.site
                        if (itemSite != null) {
                            site = itemSite
                        }
                        var name: String? = itemCopy.name
                        val detailText = viewPopulator.buildLocationText(viewPopulator.application, itemCopy.location)
                        val resources = viewPopulator.application.resources
                        val description: String?
                        val addressText: String?
                        val expiryText: String?
                        val imageUri: String?
                        if (itemCopy.isOffer) {
                            val offer = itemCopy.item as Offer
                            imageUri = offer.imageUri
                            addressText = if (site != null) viewPopulator.buildCardFieldText(
                                site,
                                resources.getStringArray(R.array.CardAddressFields)
                            ) else ""
                            description = offer.description
                            val end = offer.end
                            expiryText = if (end != null) LoyaltyCardBinder.formatValidityText(viewPopulator.application, end) else null
                        } else if (itemCopy.isLoyaltyScheme) {
                            val scheme = itemCopy.item as LoyaltyScheme
                            imageUri = scheme.cardImageUrl
                            description = scheme.description
                            // Saved schemes get the opt-in set up here, before their texts are
                            // filled.
                            if (itemCopy.isSaved && hostFragment != null && hostFragment.isAdded) {
                                Log.debug("Setting up opt in for saved item")
                                viewPopulator.setupOptIn(hostFragment)
                                Log.debug("Set up opt in for saved item")
                            }
                            addressText = viewPopulator.buildCardFieldText(
                                site,
                                resources.getStringArray(R.array.CardAddressFields)
                            )
                            val end = scheme.end
                            val expiryDate = scheme.expiryDate
                            // Example: a scheme with no end but an expiry date shows that expiry
                            // date; with neither, expiryText stays null.
                            expiryText = if (end != null) {
                                LoyaltyCardBinder.formatValidityText(viewPopulator.application, end)
                            } else if (expiryDate != null) {
                                LoyaltyCardBinder.formatValidityText(viewPopulator.application, expiryDate)
                            } else {
                                null
                            }
                        } else if (itemCopy.isSite) {
                            imageUri = site!!.imageUrl
                            addressText = viewPopulator.buildCardFieldText(
                                site,
                                resources.getStringArray(R.array.CardAddressFields)
                            )
                            description = ""
                            expiryText = null
                            name = null
                        } else {
                            addressText = ""
                            description = ""
                            imageUri = null
                            expiryText = null
                        }
                        try {
                            // A null or empty URI loads nothing, and the image keeps only its
                            // card-base background. External URIs load through the application
                            // context; other URIs need the host fragment and are skipped without
                            // one.
                            if (imageUri != null && imageUri != "") {
                                if (UriUtils.isExternal(imageUri)) {
                                    ImageLoader.loadUrlImageFromContext(
                                        viewPopulator.viewHolder.image.context.applicationContext,
                                        ImageLoader.buildGlideUrl(
                                            viewPopulator.application.userAgent,
                                            ImageUrlUtils.fullWidth(imageUri)
                                        ),
                                        viewPopulator.viewHolder.image
                                    )
                                } else if (hostFragment != null) {
                                    ImageLoader.loadUrlImageForFragment(
                                        hostFragment,
                                        ImageLoader.buildGlideUrl(
                                            viewPopulator.application.userAgent,
                                            ImageUrlUtils.fullWidth(imageUri)
                                        ),
                                        viewPopulator.viewHolder.image
                                    )
                                    Log.info("ALEXQ: GOT HERE")
                                }
                            }
                        } catch (exception: Exception) {
                            Log.warnException(exception, "Exception thrown while trying to load displayable image")
                        }
                        val cardThemeHolder =
                            (viewPopulator.viewHolder.card.context.applicationContext as WhiteLabelApplication)
                                .config.configuration.sessionHelper
                        // A card-base colour with alpha below 255 counts as translucent: with an
                        // alpha of 128 the card loses its elevation.
                        var translucentCard = Color.alpha(cardThemeHolder.getColour(cardBase)) < 255
                        // With an aspect ratio of 1.0 or less the content sits over the image's
                        // bottom edge, and the card keeps its elevation however translucent its
                        // colour is.
                        if (viewPopulator.application.config.configuration.aspectRatio <= 1.0) {
                            // square or tall images: align the content with the bottom of the image
                            val contentParams =
                                viewPopulator.viewHolder.content.layoutParams as RelativeLayout.LayoutParams
                            contentParams.removeRule(RelativeLayout.BELOW)
                            contentParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.card_resource_iv)
                            viewPopulator.viewHolder.content.layoutParams = contentParams
                            translucentCard = false
                        }
                        if (translucentCard) {
                            viewPopulator.viewHolder.card.cardElevation = 0.0f
                        }
                        UiUtils.setTextOrHide(viewPopulator.viewHolder.title, name, true)
                        UiUtils.setTextOrHide(viewPopulator.viewHolder.subtitle, description, true)
                        UiUtils.setTextOrHide(viewPopulator.viewHolder.titleAddress, addressText, true)
                        UiUtils.setTextOrHide(viewPopulator.viewHolder.contentDistance, detailText, true)
                        UiUtils.setTextOrHide(viewPopulator.viewHolder.validity, expiryText, true)
                        val expiryLabel = viewPopulator.viewHolder.titleValidity
                        // The validity label keeps its own text only when there is an expiry text;
                        // otherwise null is passed.
                        UiUtils.setTextOrHide(
                            expiryLabel,
                            if (expiryText != null) expiryLabel.text.toString() else null,
                            true
                        )
                        // Every item kind except sites gets the opt-in set up while the host
                        // fragment is added.
                        if (!viewPopulator.item.isSite && hostFragment != null && hostFragment.isAdded) {
                            viewPopulator.setupOptIn(hostFragment)
                        }
                    }
                    if (viewPopulator != null) {
                        val clickListener = ItemClickListener(fragmentRef, item)
                        viewPopulator.viewHolder.itemView.setOnClickListener(clickListener)
                        // Example: key "k" at position 3 gives "k3", so each bound image has its
                        // own transition name; below Lollipop none is set.
                        val translationName = item!!.key + position
                        if (VersionUtils.isSdkAtLeastLollipop()) {
                            viewPopulator.viewHolder.image.transitionName = translationName
                        } else {
                            Log.warn("Cannot set transition name as API level below lollipop")
                        }
                        // Reward offers also get a listener on the fab, which reports the whole
                        // card to onItemClick.
                        if (item.isOffer && (item.item as Offer?)!!.isRewardOffer()) {
                            val view: View? =
                                holder.itemView.findViewById(R.id.card_resource)
                            val rewardClickListener = RewardClickListener(fragment, item, view)
                            viewPopulator.viewHolder.fab.setOnClickListener(
                                rewardClickListener
                            )
                        }
                    }
                }
            }
            Log.debug("Bound view for position: %s", position)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Returns 1 for every position whenever the list is non-empty; 0 can only come back when
         * there are no items.
         */
        override fun getItemViewType(position: Int): Int {
            var item = EMPTY_ITEM
            if (itemCount != 0) {
                item = NORMAL_ITEM
            }
            return item
        }

        /**
         * Does nothing; the adapter needs no setup when it is attached.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        }

        class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)

        companion object {
            private const val EMPTY_ITEM = 0
            private const val NORMAL_ITEM = 1
        }
    }

    companion object {
        @JvmField
        val STATE_KEY = BasePagingFragment::class.java.simpleName + ".listState"
    }
}
