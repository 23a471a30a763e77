/*
 * Lists the user's invites in a RecyclerView and offers an empty card for adding one. onCreate
 * reads DisplayAttributes from the arguments to theme the screen, and onViewCreated builds the
 * adapter and attaches it. Each onResume shows a loading indicator and starts an SDK search for
 * invite resources near the last known location, with results going to a SearchResultListener. The
 * adapter keeps a flat list of InviteItem rows, picks each row's layout from its Section ordinal,
 * and reaches the fragment only through a weak reference.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.logging.Logger
import app.views.ViewHolderFactory.DetailBaseViewHolder
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoadCallback
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.client.whitelabel.lib.utils.orEmpty
import com.vallera.branovan.android.sdk.model.Invite
import com.vallera.branovan.android.sdk.model.Search
import com.vallera.branovan.android.sdk.model.SearchResourceTypes
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class InviteFragment : BaseFragment() {
    /**
     * The key is built from the class name. Because it is an instance property, code needs a
     * fragment instance to read it.
     */
    val displayAttributesKey = "${InviteFragment::class.java.name}.key.displayAttributes"
    /**
     * Stays null until onViewCreated runs.
     */
    var adapter: InviteAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable returns null when the key is absent, which leaves themeHolder null.
        val displayAttributes = arguments.orEmpty().getParcelable<DisplayAttributes>(displayAttributesKey)
        this.themeHolder = displayAttributes
    }

    override fun onResume() {
        super.onResume()
        // The search is rebuilt on every resume, so the list is re-queried each time the screen
        // comes back to the front.
        val search = Search.Builder()
                .setLocation(whiteLabelApplication.getLastKnownLocation())
                .addType(SearchResourceTypes.inviteType())
                .build()
        showLoadingIndicator()
        whiteLabelApplication.sdk.search(SearchResultListener(this), search)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = InviteAdapter(this)
        // The !! throws if fragment_invite has no invite_list view.
        val recyclerView = view.findViewById<RecyclerView>(R.id.invite_list)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun getTitleText(): String {
            return getStringResource(R.string.EE_INVITES_TITLE)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_invite, container, false)
    }

    // Appends an empty invite card while the invitation limit is not reached
    fun addAddInviteItem(items: MutableList<InviteItem>) {
        // Every item but the header and count rows counts toward the limit. For example, those two
        // rows plus 2 invites is size 4, and 4 - 2 = 2 < max 3, so a card is added. A missing preference gives max 0
        // and adds nothing, as does an empty list.
        if (items.size > 0 && items.size - 2 < whiteLabelApplication.config.configurationOrDefault.configuration.getInt("maximumInvitations", 0)) {
            // The size check above guarantees this index is valid.
            val lastItem = items[items.size - 1]
            // Adds only after a real invite or the count row, so a repeated call never appends a
            // second empty card.
            if (lastItem.invite != null || lastItem.section == Section.INVITE_COUNT) {
                items.add(InviteItem(Section.INVITE, null))
            }
        }
    }

    interface InviteCancelListener {
        fun onInviteCancelClicked(invite: Invite?, callback: LoadCallback?)
    }

    // List sections; the ordinal is used as the view type
    enum class Section {
        /**
         * Declaration order sets the view types: HEADER is 0, INVITE_COUNT is 1 and INVITE is 2.
         */
        HEADER,
        INVITE_COUNT,
        INVITE
    }

    /**
     * A null invite marks the empty add card on INVITE rows, and the header and count rows carry
     * none.
     */
    class InviteItem(val section: Section, val invite: Invite?)

    class InviteAdapter(fragment: InviteFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @JvmField
        val fragmentRef: WeakReference<InviteFragment> = WeakReference(fragment)

        @JvmField
        var items: CopyOnWriteArrayList<InviteItem> = CopyOnWriteArrayList()

        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            return item.section.ordinal
        }

        override fun getItemCount(): Int {
            // Logs every time RecyclerView asks for the count.
            Logger.tree.log("Returning item count: %s", items.size)
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var viewHolder: DetailBaseViewHolder? = null
            var section: Section? = null
            // Maps the view type back to its Section by a linear scan over the values. A type with
            // no matching ordinal leaves section null.
            for (aSection in Section.values()) {
                if (aSection.ordinal == viewType) {
                    section = aSection
                    break
                }
            }
            val inflater = LayoutInflater.from(parent.context)
            Logger.tree.log("creating view holder for section " + section)
            when (section) {
                Section.INVITE -> {
                    val view = inflater.inflate(R.layout.card_invite, parent, false)
                    viewHolder = DetailBaseViewHolder(view)
                }
                Section.INVITE_COUNT -> {
                    val view = inflater.inflate(R.layout.fragment_invite_count, parent, false)
                    viewHolder = DetailBaseViewHolder(view)
                }
                Section.HEADER -> {
                    val view = inflater.inflate(R.layout.fragment_invite_header, parent, false)
                    viewHolder = DetailBaseViewHolder(view)
                }
                null -> {
                }
            }
            // The null branch leaves viewHolder unset, so here any view type outside 0 to 2 throws
            // a NullPointerException.
            return viewHolder!!
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val section = item.section
            Logger.tree.log("Binding view holder for position: " + position + " section: " + section)
            val fragmentInvite = fragmentRef.get()
            // If the fragment is gone, the holder keeps whatever a previous binding put in it.
            if (fragmentInvite != null) {
                when (section) {
                    Section.INVITE_COUNT -> {
                        val countTextView = holder.itemView.findViewById<TextView>(R.id.invite_count)!!
                        // The string resource is a format pattern filled with maximumInvitations,
                        // which falls back to 0 if the preference is missing.
                        countTextView.text = fragmentInvite.getStringResource(R.string.EE_INVITES_COUNT).format(fragmentInvite.whiteLabelApplication.config.configurationOrDefault.configuration.getInt("maximumInvitations", 0))
                    }
                    Section.HEADER -> {
                        // do nothing
                    }

                    Section.INVITE -> {
                        val invite = item.invite
                        // The listener is created for every INVITE row, including the empty add
                        // card with a null invite.
                        val clickListener = DialogClickListener(this, invite, 0)
                        val itemView: View = holder.itemView
                        // Holders are recycled, so the name, status, click listener and add sign
                        // are cleared first. Otherwise a previous row's values would show through.
                        itemView.findViewById<TextView>(R.id.invite_name)!!.text = null
                        itemView.findViewById<TextView>(R.id.invite_status)!!.text = null
                        itemView.setOnClickListener(null)
                        itemView.findViewById<View>(R.id.invite_add)!!.visibility = View.GONE
                        itemView.findViewById<View>(R.id.invite_status)!!.visibility = View.GONE
                        var addPadding = false
                        if (invite != null && invite.name != null) {
                            itemView.findViewById<TextView>(R.id.invite_name)!!.text = invite.name
                            // The comparison ignores case, and a null status is not equal to it.
                            // For example, "accepted" adds padding with no status, while "Pending"
                            // or a null status shows the pending label.
                            if (!"Accepted".equals(invite.status, ignoreCase = true)) {
                                itemView.findViewById<View>(R.id.invite_status)!!.visibility = View.VISIBLE
                                itemView.findViewById<TextView>(R.id.invite_status)!!.text =
                                        TextHelper.getThemeString(itemView.context, R.string.EE_INVITE_STATUS_PENDING)
                            } else {
                                addPadding = true
                            }
                        } else {
                            // A null invite, or an invite without a name, is drawn as the "+" add
                            // card.
                            itemView.findViewById<View>(R.id.invite_add)!!.visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.invite_add)!!.text = "+"
                            addPadding = true
                        }
                        itemView.setOnClickListener(clickListener)
                        if (addPadding) {
                            // Converts 20 dp to pixels. At a density of 2.0 this gives 40 px on
                            // every side.
                            val padding = (20 * itemView.context.resources.displayMetrics.density).toInt()
                            itemView.setPadding(padding, padding, padding, padding)
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
