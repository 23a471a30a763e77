/*
 * Shows the details of one loyalty scheme as a sectioned RecyclerView list. newInstance packs the
 * displayable, transition name and display attributes into the arguments, and onCreate unpacks
 * them. onResume swaps in the matching entry from the app config's myStuff list when one exists,
 * then takes the LoyaltyScheme out of it. buildAdapterSections picks which SectionType rows
 * appear. LoyaltyAdapter turns each section into a view type, creates its holder and fills it from
 * the fragment's item and scheme, so scheme must be set in onResume before rows are bound.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayableBundler
import com.vallera.branovan.android.client.whitelabel.lib.utils.HeaderViewHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageViewPopulator
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import app.ui.LoyaltyFragment.SectionType.*
import app.views.SpacingItemDecoration
import app.views.ViewHolderFactory
import timber.log.Timber

class LoyaltyFragment : BaseListFragment<LoyaltyFragment.SectionType>() {

    /**
     * Falls back to an empty string while no item has been restored.
     */
    override fun getBackdropUrl(): String =
        item?.imageUrl2 ?: ""

    override fun getTitleText(): String =
        item?.name ?: ""

    override fun getTransitionName(): String =
        arguments?.getString("javaClass.transition") ?: ""

    override fun buildItemDecorationList(): List<RecyclerView.ItemDecoration> =
        listOf(object : SpacingItemDecoration(0, 0, 0, 0) {
            // Only the TERMS row gets the margin from the integer resource; every other row keeps
            // the decoration's own bottom value. The position must be a valid index into the
            // adapter's items.
            override fun getBottomOffset(position: Int): Int {
                return if (adapter!!.items[position] == TERMS) {
                    resources.getInteger(R.integer.details_contrast_zone_margin)
                } else {
                    bottom
                }
            }
        })

    override fun buildAdapterSections(): List<SectionType> {
            // The removals below assume the enum's declaration order, so index 2 is TOTAL, 4 is
            // TRANSACTIONS_HEADER and 5 is TRANSACTIONS.
            val allItems = SectionType.values().toMutableList()

            // Without a matching loaded scheme the points sections are dropped, highest index first
            if (!hasMatchingItem()) {
                // Removing 2 first would shift the list, so index 4 would then hold TRANSACTIONS
                // and index 5 TERMS_HEADER. The three removals leave IMAGE_HEADER, TITLE_HEADER,
                // DESCRIPTION, TERMS_HEADER and TERMS.
                allItems.removeAt(5)
                allItems.removeAt(4)
                allItems.removeAt(2)
            }

            return allItems
        }

    /**
     * Set from the arguments in onCreate, then replaced in onResume by the config entry with the
     * same key, if there is one.
     */
    @JvmField
    var item: Displayable? = null
    /**
     * Only assigned in onResume. It stays null when item is null or item.item is null, and the
     * points, description and terms rows then stay unfilled.
     */
    private var scheme: LoyaltyScheme? = null

    /**
     * position is the value getItemViewType returns, so each constant needs its own number for
     * onCreateViewHolder to map it back.
     */
    enum class SectionType(val position: Int) {
        IMAGE_HEADER(0), TITLE_HEADER(1), TOTAL(2), DESCRIPTION(3), TRANSACTIONS_HEADER(4), TRANSACTIONS(5),
        TERMS_HEADER(6), TERMS(7)
    }

    inner class LoyaltyAdapter(private val owner: LoyaltyFragment) : SectionAdapter<SectionType>(owner) {

        override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
            // The position argument is really the view type from getItemViewType. The header
            // sections share a holder class but keep separate view types. A type that matches no
            // constant falls through to the base holder.
            return when (SectionType.values().find { it.position == position }) {
                IMAGE_HEADER -> ViewHolderFactory.createDetailImageViewHolder(LayoutInflater.from(parent.context), parent)
                TITLE_HEADER -> SectionHeaderViewHolder(parent)
                TOTAL -> TotalHolder(parent)
                DESCRIPTION -> PointsDescriptionHolder(parent)
                TRANSACTIONS_HEADER -> SectionHeaderViewHolder(parent)
                TRANSACTIONS -> TransactionsHolder(parent)
                TERMS_HEADER -> SectionHeaderViewHolder(parent)
                TERMS -> PointsDescriptionHolder(parent)
                else -> ViewHolderFactory.DetailBaseViewHolder(parent)
            }
        }

        override fun refreshItems() {

        }

        override fun getItemViewType(i: Int): Int {
            return items[i].position
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // getOrNull sends an index past the end to the logging branch instead of throwing.
            when (items.getOrNull(i)) {
                IMAGE_HEADER -> {
                    ImageViewPopulator.createForFragment(holder as? HeaderViewHolder, item?.imageUrl2, owner,
                        whiteLabelApplication.userAgent)
                }

                TITLE_HEADER -> {
                    (holder as? SectionHeaderViewHolder)?.bindTitle(owner.item?.name)
                }

                TOTAL -> {
                    // A holder of another type ends the bind without changes.
                    val totalHolder = holder as? TotalHolder ?: return
                    val loyaltyPoints = owner.scheme?.loyaltyPoints

                    // Without loaded points the value and label are left as they were.
                    if (loyaltyPoints != null) {
                        val totalNumber = loyaltyPoints.pointsTotal
                        totalHolder.totalValue?.text = totalNumber.toString()

                        totalHolder.totalLabel?.let {
                            // Picks the singular string only for exactly 1 point. For example, 0
                            // or 5 points use the plural string.
                            val resId = if (totalNumber == 1) {
                                R.string.EE_POINTS_CARD_POINT
                            } else {
                                R.string.EE_POINTS_CARD_POINTS
                            }
                            it.text = TextHelper.getThemeString(holder.itemView.context, resId)
                        }
                    }
                }

                DESCRIPTION -> {
                    (holder as? PointsDescriptionHolder)?.text?.text = owner.scheme?.description
                }

                TRANSACTIONS_HEADER -> {
                    (holder as? SectionHeaderViewHolder)?.bindTitle(
                        owner.getStringResource(R.string.EE_POINTS_CARD_TRANSACTION_HISTORY))
                }

                TRANSACTIONS -> {
                    val transactionsHolder = holder as? TransactionsHolder ?: return
                    val transactions = owner.scheme?.transactionHistory

                    // Null and empty histories both take the else branch, which shows the empty
                    // label and hides the list.
                    if (transactions?.isNotEmpty() == true) {
                        transactionsHolder.noTransactionsLabel?.visibility = View.GONE
                        // Scrolling is turned off on the inner list so it lays out at full height
                        // inside the outer list.
                        transactionsHolder.transactionsList?.scrollEnabled = false
                        transactionsHolder.transactionsList?.isNestedScrollingEnabled = false
                        transactionsHolder.transactionsList?.visibility = View.VISIBLE

                        // A recycled holder keeps its TransactionAdapter. Only the first bind
                        // creates one, together with a vertical layout manager.
                        val adapter: TransactionAdapter = transactionsHolder.transactionsList?.adapter as? TransactionAdapter ?: let {
                            val newAdapter = TransactionAdapter()
                            transactionsHolder.transactionsList?.adapter = newAdapter
                            transactionsHolder.transactionsList?.layoutManager = LinearLayoutManager(
                                transactionsHolder.transactionsList?.context, LinearLayoutManager.VERTICAL, false)
                            newAdapter
                        }

                        // The copied history is replaced on every bind, so rebinding never adds
                        // the same entries twice.
                        adapter.transactions.clear()
                        adapter.transactions.addAll(transactions)
                        adapter.notifyDataSetChanged()
                    } else {
                        transactionsHolder.noTransactionsLabel?.visibility = View.VISIBLE
                        transactionsHolder.transactionsList?.visibility = View.GONE
                    }
                }

                TERMS_HEADER -> {
                    (holder as? SectionHeaderViewHolder)?.bindTitle(owner.getStringResource(R.string.EE_TS_AND_CS_TITLE))
                }

                TERMS -> {
                    (holder as? PointsDescriptionHolder)?.text?.text = owner.scheme?.termsAndConditions?.details
                }

                else -> {
                    // Reached for an index beyond the section list.
                    Timber.e("Tried to bind fow unknown position: %s", i)
                }
            }
        }
    }

    override fun createAdapter(): SectionAdapter<SectionType> {
        return LoyaltyAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        item = DisplayableBundler.fromBundle(arguments?.getBundle("javaClass.disp"))
        themeHolder = arguments?.getParcelable("javaClass.displayAttributes")
    }

    /**
     * Requires the host to be a WhiteLabelMainActivity, or the cast throws.
     */
    override fun onPause() {
        super.onPause()
        (hostActivity as WhiteLabelMainActivity).cancelUiTick()
    }

    override fun onResume() {
        super.onResume()

        // Looks up the current entry with the same key in the config and keeps the argument item
        // when there is no match.
        item = whiteLabelApplication.config.myStuff.firstOrNull {
            it.hasSameKey(item)
        } ?: item
        // The cast expects the displayable to wrap a LoyaltyScheme.
        scheme = item?.item as LoyaltyScheme?
        updateFooterButtons(item!!)
        primaryButton!!.setOnClickListener(FragmentClickListener(this, 2))
    }

    /**
     * True when any entry in the config's myStuff list shares item's key. buildAdapterSections
     * uses it to keep or drop the points sections.
     */
    fun hasMatchingItem(): Boolean {
        return whiteLabelApplication.config.myStuff.any {
            it.hasSameKey(item)
        }
    }

    fun onItemClicked(item: Displayable?) {
        issueItem(item)
    }

    companion object {
        const val ZERO = 0

        /**
         * The argument keys written here must match the ones read in onCreate and
         * getTransitionName.
         */
        @JvmStatic
        fun newInstance(displayable: Displayable, transName: String?, displayAttributes: DisplayAttributes): LoyaltyFragment {
            val fragment = LoyaltyFragment()
            val args = Bundle()
            args.putBundle("javaClass.disp", DisplayableBundler.toBundle(displayable))
            args.putString("javaClass.transition", transName)
            args.putParcelable("javaClass.displayAttributes", displayAttributes)
            fragment.arguments = args
            return fragment
        }
    }
}
