/*
 * Shows a list of items in a dialog, filters it through a search box and reports the user's choice
 * to a listener supplied by the host. onAttach reads every setting from the arguments bundle and
 * asks the target fragment, or else the activity, for a listener. onCreateView inflates the layout
 * and wires the search and title views, and onActivityCreated then builds the adapter, sets up the
 * buttons, decides whether search is shown and sizes the window. The inner adapter keeps the full
 * item list and a filtered copy that each search rebuilds, and in mode 2 it tracks a selected row
 * that enables the primary button. StringListItem is a parcelable item type, and the companion
 * builds such items from Site objects with address, distance and search text.
 */
package app.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.utils.DistanceFormatter
import com.vallera.branovan.android.client.whitelabel.lib.utils.TextHelper
import com.vallera.branovan.android.sdk.model.Site
import app.core.ConfigEnumMapper
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.properties.Delegates

/**
 * The lifecycle order matters: onAttach fills the settings, onCreateView creates the views, and
 * onActivityCreated needs both to build the adapter.
 */
class ListPickerDialogFragment : DialogFragment() {

    // View references
    private var recyclerView: RecyclerView? = null
    /**
     * Hidden when the list has fewer items than itemsBeforeEditorDelegate, so short lists show no
     * search box.
     */
    private var searchContainer: View? = null
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    @JvmField
    var searchEditor: EditText? = null
    private var clearButton: ImageButton? = null
    /**
     * Kept as a field so the adapter's updatePrimaryButton can switch its enabled state as the
     * selection changes.
     */
    private var primaryButton: Button? = null

    // Parameter bundle fields; 0 means not set yet, 1 is the plain text item type
    private var type: Int = 0
    /**
     * Assigned in onAttach, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var contents: List<ListPickerItem>
    /**
     * Reading it before onAttach throws IllegalStateException. With the default of 12, a list of
     * 11 items hides the search box and a list of 12 shows it.
     */
    private var itemsBeforeEditorDelegate: Int by Delegates.notNull()

    // Dialog content fields
    private var title: String? = null
    private var message: String? = null
    var label: String? = null
    private var primaryActionText: String? = null
    private var secondaryActionText: String? = null
    // 0 means not set yet, 1 selects on row click, 2 selects a row and confirms with the primary button
    @JvmField
    var selectionMode: Int = 0

    // Activity callback listener
    @JvmField
    var listener: ListPickerListener? = null

    // RecyclerView adapter
    lateinit var adapter: ListPickerAdapter

    /**
     * Callback interface to communicate between this dialog fragment and its host.
     */
    interface ListPickerListener {
        /**
         * Called on a row click in selection mode 1, just before the dialog dismisses itself.
         */
        fun onItemSelected(fragment: ListPickerDialogFragment, item: ListPickerItem)

        fun onPrimaryAction(fragment: ListPickerDialogFragment)

        fun onSecondaryAction(fragment: ListPickerDialogFragment)

        /**
         * Forwarded from the fragment's own onDismiss, so the host hears of every dismissal,
         * whatever its cause.
         */
        fun onDismiss(dialog: DialogInterface)
    }

    /**
     * If neither the target fragment nor the activity implements this, listener stays null and all
     * callbacks are skipped.
     */
    interface ListPickerHost {
        fun createListener(fragment: ListPickerDialogFragment): ListPickerListener?
    }

    /**
     * A listener whose dismiss and secondary action callbacks do nothing
     */
    abstract class NoOpListPickerListener : ListPickerListener {
        /**
         * Subclasses only have to implement onItemSelected and onPrimaryAction.
         */
        override fun onDismiss(dialog: DialogInterface) {}

        override fun onSecondaryAction(fragment: ListPickerDialogFragment) {}
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after super, so the dialog is already being dismissed when the host is told.
        listener?.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val arguments = this.arguments
        // A missing dialog_type key is parsed as "TEXT".
        type = ConfigEnumMapper.parseType(arguments?.getString("dialog_type") ?: "TEXT")
        // A missing list becomes an empty list, so the dialog shows no rows and, with the default
        // threshold, no search box.
        contents =
            arguments?.getParcelableArrayList<ListPickerItem>("list_contents") ?: emptyList()
        // The fallback of 12 applies when there is no arguments bundle or the bundle lacks the
        // key.
        itemsBeforeEditorDelegate = arguments?.getInt("items_before_editor", 12) ?: 12
        title = arguments?.getString("dialog_title")
        message = arguments?.getString("dialog_message")
        primaryActionText = arguments?.getString("dialog_action_primary")
        secondaryActionText = arguments?.getString("dialog_action_secondary")
        label = arguments?.getString("dialog_label")
        // A missing mode defaults to CLICK_ROW. For example, "SELECT_ROW" maps to 2, while any
        // unknown string throws and fails the attach.
        selectionMode = when (val mode = arguments?.getString(
                "dialog_selection_mode"
            ) ?: "CLICK_ROW") {
            "CLICK_ROW" -> 1
            "SELECT_ROW" -> 2
            else -> throw IllegalArgumentException("No enum constant SelectionMode.$mode")
        }

        // The target fragment, or else the activity, may provide the callback interface.
        listener = if (targetFragment != null) {
            (targetFragment as? ListPickerHost)?.createListener(this)
        } else {
            (activity as? ListPickerHost)?.createListener(this)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener stops the fragment from holding the host after detach; any later
        // callback becomes a no-op.
        listener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.dialog_list, container, false)

        // Wire up search controls
        clearButton = view.findViewById(R.id.dialog_search_clear)
        // Clearing the text triggers the watcher below, which re-runs search with an empty
        // keyword, restores the full list and hides this button.
        clearButton?.setOnClickListener { searchEditor?.setText("") }
        searchEditor = view.findViewById(R.id.dialog_search_editor)
        searchEditor?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val searchText = editable.toString()
                // adapter is assigned in onActivityCreated, so it must exist before any text
                // change reaches this watcher.
                adapter.search(searchText)
                // The clear button is visible only while there is text to clear.
                if (searchText.isEmpty()) {
                    clearButton?.visibility = View.GONE
                } else {
                    clearButton?.visibility = View.VISIBLE
                }
            }
        })
        val titleView = view.findViewById<TextView>(R.id.dialog_title)
        // A null title or message leaves the view with empty text.
        titleView?.text = title
        val messageView = view.findViewById<TextView>(R.id.dialog_message)
        messageView?.text = message

        // Wire up member view references
        recyclerView = view.findViewById(R.id.dialog_list)
        searchContainer = view.findViewById(R.id.dialog_search_container)
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        return view
    }

    override fun onDestroyView() {
        // Only view references are dropped here; the adapter and listener survive until onDetach
        // or the next onActivityCreated.
        super.onDestroyView()
        clearButton = null
        searchEditor = null
        recyclerView = null
        searchContainer = null
        primaryButton = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Wire up action button(s)
        primaryButton = view?.findViewById(R.id.dialog_primary_action)

        // The primary button appears only when an action text was passed in the arguments.
        if (primaryActionText != null) {
            // onAttach always sets 1 or 2, so this guard fires only if the method runs before
            // onAttach.
            if (selectionMode == 0) {
                throw UninitializedPropertyAccessException("lateinit property selectionMode has not been initialized")
            }

            when (selectionMode) {
                // In SELECT_ROW mode the button starts disabled until a row is chosen;
                // updatePrimaryButton enables it later.
                2 -> primaryButton?.isEnabled = false
            }
            primaryButton?.visibility = View.VISIBLE
            primaryButton?.text = primaryActionText
            primaryButton?.setOnClickListener { v: View? ->
                // In SELECT_ROW mode the selected row is reported before the primary action.
                FragmentClickListener(this@ListPickerDialogFragment, 0).onClick(v)

                // The dialog may already have been dismissed by the listener.
                try {
                    // Any exception from dismissing is swallowed, so the click handler never
                    // crashes the screen.
                    dismiss()
                } catch (e: Exception) {
                }
            }
        } else {
            primaryButton?.visibility = View.GONE
        }
        val secondaryButton =
            view?.findViewById<Button>(R.id.dialog_secondary_action)

        // The secondary button mirrors the primary one but reports straight to onSecondaryAction
        // and has no selection rule.
        if (secondaryActionText != null) {
            secondaryButton?.visibility = View.VISIBLE
            secondaryButton?.text = secondaryActionText
            secondaryButton?.setOnClickListener { v: View? ->
                listener?.onSecondaryAction(this@ListPickerDialogFragment)

                // The dialog may already have been dismissed by the listener.
                try {
                    dismiss()
                } catch (e: Exception) {
                }
            }
        } else {
            secondaryButton?.visibility = View.GONE
        }

        // A fresh layout manager and adapter are created every time this runs, replacing any from
        // an earlier view.
        recyclerView?.layoutManager = LinearLayoutManager(context)
        if (type == 0) {
            throw UninitializedPropertyAccessException("lateinit property type has not been initialized")
        }
        adapter = ListPickerAdapter(type)
        recyclerView?.adapter = adapter

        // Decided from the unfiltered argument list, so typing a search never hides the search
        // box.
        if (contents.size < itemsBeforeEditorDelegate) {
            searchContainer?.visibility = View.GONE
        } else {
            searchContainer?.visibility = View.VISIBLE
        }
        // The adapter copies the list, so the first frame shows every item.
        adapter.setItems(contents)

        activity?.apply {
            // The window is sized to 90% of each screen dimension; for example, a 1080 by 2340
            // pixel display gives a 972 by 2106 dialog.
            val params: WindowManager.LayoutParams? = dialog?.window?.attributes
            val metrics = DisplayMetrics()
            val display: Display = windowManager.defaultDisplay
            display.getMetrics(metrics)
            params?.width = (metrics.widthPixels * 0.9).toInt()
            params?.height = (metrics.heightPixels * 0.9).toInt()
            dialog?.window?.attributes = params

            // to enable keyboard
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    /**
     * Interface for component items that will be displayed in the picker dialog list of items.
     */
    interface ListPickerItem : Parcelable {
        /**
         * Passed back to the host in the chosen item; the adapter itself never reads it.
         */
        val key: String?
        fun getSubText(): String?
        fun getAccessoryText(): String?
        fun getFilterableContent(): String?
        val text: String
    }

    /**
     * RecyclerView adapter for picker dialog items
     */
    inner class ListPickerAdapter(private val type: Int) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // filteredItems is the list that the view displays
        // items is the list that the user case set of all possible items
        @JvmField
        val items = ArrayList<ListPickerItem>()
        /**
         * Row positions always index this list, not items, so every click handler and bind reads
         * from here.
         */
        @JvmField
        val filteredItems: ArrayList<ListPickerItem> = ArrayList<ListPickerItem>()
        /**
         * An index into filteredItems, or NO_POSITION when nothing is selected; search resets it
         * because positions shift.
         */
        private var selectedPosition: Int = RecyclerView.NO_POSITION
        /**
         * Set only by a row click in mode 2 and cleared by each search, so the host can read the
         * current choice.
         */
        @JvmField
        var selectedItem: ListPickerItem?

        init {
            selectedItem = null
        }

        /**
         * Type 1 inflates the plain text row, and any other type inflates the row layout with
         * address and distance fields.
         */
        override fun onCreateViewHolder(
            viewGroup: ViewGroup,
            i: Int
        ): RecyclerView.ViewHolder {
            val view: View = if (type == 1) {
                LayoutInflater.from(context).inflate(R.layout.dialog_list_item, viewGroup, false)
            } else {
                LayoutInflater.from(context).inflate(R.layout.dialog_list_site_item, viewGroup, false)
            }
            val holder = ItemViewHolder(view)
            if (selectionMode == 0) {
                throw UninitializedPropertyAccessException("lateinit property selectionMode has not been initialized")
            }

            when (selectionMode) {
                // Only mode 1 attaches the click here; mode 2 attaches ItemClickListener in
                // onBindViewHolder instead. adapterPosition is NO_POSITION while the row is being
                // removed or laid out, so such clicks are ignored.
                1 -> view.setOnClickListener {
                    val position = holder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener?.onItemSelected(this@ListPickerDialogFragment, filteredItems[position])
                        this@ListPickerDialogFragment.dismiss()
                    }
                }
            }
            return holder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
            val itemViewHolder = viewHolder as ItemViewHolder
            val content = filteredItems[i]
            itemViewHolder.titleView.text = content.text
            val subText = content.getSubText()
            if (subText != null) {
                // For type 1 rows addressView and distanceView are null, so these safe calls do
                // nothing.
                itemViewHolder.addressView?.visibility = View.VISIBLE
                itemViewHolder.addressView?.text = subText
            } else {
                itemViewHolder.addressView?.visibility = View.GONE
            }
            val accessoryText = content.getAccessoryText()
            if (accessoryText != null) {
                itemViewHolder.distanceView?.visibility = View.VISIBLE
                itemViewHolder.distanceView?.text = accessoryText
            } else {
                itemViewHolder.distanceView?.visibility = View.GONE
            }
            if (selectionMode == 0) {
                throw UninitializedPropertyAccessException("lateinit property selectionMode has not been initialized")
            }
            if (selectionMode == 2) {
                // A bound row is grey only when it is the selected one; all other rows are reset
                // to white because views are reused.
                if (selectedPosition == i) {
                    itemViewHolder.itemView.setBackgroundColor(Color.LTGRAY)
                } else {
                    itemViewHolder.itemView.setBackgroundColor(Color.WHITE)
                }
            }
            if (selectionMode == 0) {
                throw UninitializedPropertyAccessException("lateinit property selectionMode has not been initialized")
            }
            if (selectionMode == 2) {
                // A new listener is set on each bind, replacing the one left by the view's
                // previous row.
                itemViewHolder.itemView.setOnClickListener(
                    ItemClickListener(
                        itemViewHolder
                    )
                )
            }
        }

        // click listener for selecting a list item
        private inner class ItemClickListener(holder: ItemViewHolder) :
            View.OnClickListener {
            /**
             * A weak reference avoids keeping the view holder alive through its own item view's
             * click listener.
             */
            private val holderRef: WeakReference<ItemViewHolder>

            init {
                holderRef = WeakReference(holder)
            }

            override fun onClick(view: View?) {
                val holder = holderRef.get()
                val position = holder?.adapterPosition ?: RecyclerView.NO_POSITION

                if (position != RecyclerView.NO_POSITION) {
                    // Both the old and the new position are notified so both rows rebind. For
                    // example, moving the selection from row 1 to row 3 repaints row 1 white and
                    // row 3 grey.
                    notifyItemChanged(selectedPosition)
                    selectedPosition = position
                    notifyItemChanged(selectedPosition)
                    selectedItem = filteredItems[selectedPosition]

                    // Clear out the keyboard ime when we click on a list item
                    if (view != null) {
                        // Hiding the keyboard after a choice leaves the primary button visible.
                        val imm =
                            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
                // Runs even when the click was ignored, so the button state always matches
                // selectedPosition.
                updatePrimaryButton()
            }
        }

        // inner view holder class
        inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)  {
            var titleView: TextView
            var addressView: TextView? = null
            var distanceView: TextView? = null
            init {
                if (type == 1) {
                    // The !! fails at once if the inflated layout lacks the expected title view.
                    titleView = view.findViewById<TextView>(R.id.list_item_text)!!
                } else {
                    titleView = view.findViewById<TextView>(R.id.search_item_venue_name)!!
                    addressView = view.findViewById(R.id.search_item_venue_address)
                    distanceView = view.findViewById<TextView>(R.id.search_item_venue_distance)
                }
            }
        }

        override fun getItemCount(): Int {
            // The count comes from the filtered list, so the RecyclerView shows only the current
            // matches.
            return filteredItems.size
        }

        fun refresh() {
            notifyDataSetChanged()
        }

        /**
         * The items are copied, so later changes to the caller's list do not affect the adapter.
         * The filtered list is reset to every item, but the selection is left as it was.
         */
        fun setItems(items: List<ListPickerItem>) {
            this.items.clear()
            this.items.addAll(items)
            filteredItems.clear()
            filteredItems.addAll(this.items)
            notifyDataSetChanged()
        }

        /**
         * Matching is a case-insensitive substring test on the text or on the filterable content.
         * An empty keyword matches every item because any string contains "". For example, "park"
         * matches an item whose text is "Central Park".
         */
        fun search(keyword: String) {
            filteredItems.clear()
            val filterList = ArrayList<ListPickerItem>()
            val lowerCaseKeyword = keyword.lowercase(Locale.getDefault())
            for (item in items) {
                val lowerCaseName = item.text.lowercase(Locale.getDefault())
                val filterableContent = item.getFilterableContent()?.lowercase(Locale.getDefault())
                if (lowerCaseName.contains(lowerCaseKeyword)
                    || filterableContent?.contains(lowerCaseKeyword) == true) {
                    filterList.add(item)
                }
            }
            filteredItems.addAll(filterList)
            // The old index could point to a different item in the new list, so the selection is
            // cleared and the button state updated.
            selectedPosition = RecyclerView.NO_POSITION
            selectedItem = null
            updatePrimaryButton()
            notifyDataSetChanged()
        }

        fun updatePrimaryButton() {
            if (selectionMode == 0) {
                throw UninitializedPropertyAccessException("lateinit property selectionMode has not been initialized")
            }
            when (selectionMode) {
                // Only SELECT_ROW mode ties the button to the selection; in mode 1 its enabled
                // state is never changed.
                2 -> primaryButton?.isEnabled =
                    selectedPosition != RecyclerView.NO_POSITION
            }
        }
    }

    /**
     * A data implementation of {@link ListPickerItem}.
     */
    data class StringListItem(
        override val text: String,
        override val key: String? = null,
        private val subText: String? = null,
        private val accessoryText: String? = null,
        private val filterableContent: String? = null
    ): ListPickerItem {

        /**
         * These getters expose the private constructor values through the ListPickerItem
         * interface.
         */
        override fun getSubText(): String? {
            return subText
        }

        override fun getAccessoryText(): String? {
            return accessoryText
        }

        override fun getFilterableContent(): String? {
            return filterableContent
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order must match the read order in createFromParcel: text, key, subText,
         * accessoryText, filterableContent.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(text)
            out.writeString(key)
            out.writeString(subText)
            out.writeString(accessoryText)
            out.writeString(filterableContent)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<StringListItem> = SimpleListPickerItemCreator()
        }

        class SimpleListPickerItemCreator : Parcelable.Creator<StringListItem> {
            /**
             * text is read with !! because it is the only non-null field and was written first.
             */
            override fun createFromParcel(parcel: Parcel): StringListItem {
                return StringListItem(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            /**
             * Required by Parcelable.Creator for building typed arrays of this item.
             */
            override fun newArray(size: Int): Array<StringListItem?> {
                return arrayOfNulls(size)
            }

        }
    }

    companion object ListPickerItemFactory {
        /**
         * Produces implementations of {@link ListPickerItem} from a list of
         * {@link Site}s.
         *
         * @param app the application context for access to application functions
         *            and data
         * @param sites the list of {@link Site}s to create items for
         * @return a list of {@link ListPickerItem}s corresponding to the passed
         *         {@link Site}s
         */
        fun createItems(app: WhiteLabelApplication, sites: List<Site>) : List<ListPickerItem> {
            // A null location leaves every item without distance text.
            val userLocation: Location? = app.getLastKnownLocation()
            // One resource value decides both how the distance is formatted and which unit label
            // is shown.
            val metric = app.resources.getBoolean(R.bool.system_of_measurement_metric)

            // Distance unit shown next to each item
            val defaultUnit: String? =
                if (app.resources.getBoolean(R.bool.system_of_measurement_metric))
                    TextHelper.getThemeString(app, R.string.EE_UNIT_KILOMETRES)
                else
                    TextHelper.getThemeString(app, R.string.EE_UNIT_MILES_SHORT)

            return sites.map {
                // Only shown when it holds more than the separator
                val addressSubline = "${it.address?.addressLineOne ?: ""}, ${it.address?.city ?: ""}".takeIf { subline -> subline.length > 2 }

                // A null formatted distance is shown as "0". For example, a distance of "2.4"
                // becomes "2.4" followed by a space and the unit string.
                val accessoryText = userLocation?.let { location ->
                    var distance = DistanceFormatter.formatDistance(location, it.location, metric)
                    if (distance == null) {
                        distance = "0"
                    }
                    String.format("%s %s", distance, defaultUnit)
                }

                // The name, both address lines, the postcode and the city are joined with spaces;
                // missing parts become empty strings, so a search can match any of them.
                val filterable = "${it.name ?: ""} "
                    .plus(it.address?.addressLineOne ?: "")
                    .plus(" ${it.address?.addressLineTwo ?: ""}")
                    .plus(" ${it.address?.postCode ?: ""}")
                    .plus(" ${it.address?.city ?: ""}")

                // The site key becomes the item key, so the host can tell which site was chosen.
                StringListItem(
                    text = it.name,
                    key = it.siteKey,
                    subText = addressSubline,
                    accessoryText = accessoryText,
                    filterableContent = filterable,
                )
            }
        }
    }

}
