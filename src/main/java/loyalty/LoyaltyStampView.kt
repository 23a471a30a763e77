/*
 * Builds a stamp grid for a loyalty scheme in two phases. The constructor inflates the layout,
 * attaches a StampAdapter with zero columns and, if the fragment is still added, starts an image
 * load whose callback gets a StampImageTarget. When a bitmap arrives, the target calls
 * calculateGridColumns and then updateGridLayout, which sizes and centres the grid before marking
 * the adapter layoutReady. The fragment is held weakly, so a pending load does not keep it alive.
 */
package loyalty

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.LoyaltyDetailFragment
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ExpandableHeightGridView
import com.vallera.branovan.android.client.whitelabel.lib.utils.ImageLoader
import com.vallera.branovan.android.client.whitelabel.lib.utils.LoyaltySchemeProgress
import com.vallera.branovan.android.sdk.model.LoyaltyScheme
import util.ImageUrlUtils
import java.lang.ref.WeakReference
import timber.log.Timber

class LoyaltyStampView(
    val inflater: LayoutInflater,
    val scheme: LoyaltyScheme,
    fragment: LoyaltyDetailFragment
) {
    /**
     * rootView, adapter and gridView are assigned only when scheme.loyaltyPoints is non-null;
     * reading them otherwise throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var adapter: StampAdapter
    lateinit var gridView: ExpandableHeightGridView
    var listener: WeakReference<OnStampClickListener>? = null
    val stamps = ArrayList<Stamp>()
    val fragmentRef = WeakReference(fragment)
    /**
     * Fixed once in init from stampsPerRow and passed to StampAdapter.
     */
    var useGridColumns = false
    var autoSize = false

    init {

        Timber.d("LoyaltyStampViewSimple constructor()")

        // With no loyaltyPoints the view is left unbuilt and no image is requested.
        if (scheme.loyaltyPoints != null) {
            val imageUrl: String
            // A positive stampsPerRow gives fixed columns (4 passes 0.25 to ImageUrlUtils.widthShare), -1 also turns
            // on autoSize, and any other value turns grid columns off.
            if (scheme.stampsPerRow > 0) {
                imageUrl = ImageUrlUtils.widthShare(scheme.stampImageUrl, 1.0 / scheme.stampsPerRow)
                useGridColumns = true
            } else if (scheme.stampsPerRow == -1) {
                imageUrl = ImageUrlUtils.fullWidth(scheme.stampImageUrl)
                useGridColumns = true
                autoSize = true
            } else {
                imageUrl = ImageUrlUtils.ownSize(scheme.stampImageUrl)
                useGridColumns = false
            }
            Timber.d("SetupViews()")

            // Inflated without a parent, so the caller must attach rootView itself.
            val view = inflater.inflate(R.layout.loyalty_stamp_template_simple, null)
            val grid = view.findViewById<ExpandableHeightGridView>(R.id.loyalty_stamp_template_simple_grid)!!
            gridView = grid
            val progress = LoyaltySchemeProgress.of(scheme)
            adapter = StampAdapter(
                inflater,
                stamps,
                this,
                useGridColumns,
                autoSize,
                progress.currentPoints,
                progress.highestTierPoints
            )
            gridView.adapter = adapter
            gridView.setExpanded(true)
            gridView.setDisableTouchEvents(true)
            // Zero columns until the stamp bitmap arrives; updateGridLayout then sets the real
            // count.
            gridView.numColumns = 0
            rootView = view
            Timber.d(
                "LoyaltyStampViewSimple constructor() - loading image width url: %s",
                imageUrl
            )

            val refFragment = fragmentRef.get()
            // A detached or collected fragment skips the load, leaving the grid at zero columns.
            if (refFragment != null && refFragment.isAdded) {
                val target = StampImageTarget(this, imageUrl)
                // The request always uses the ImageUrlUtils.ownSize form of the URL; the branch-specific imageUrl
                // only goes to the callback and target.
                ImageLoader.loadUrlImageWithoutSize(
                    refFragment,
                    ImageLoader.buildGlideUrl(
                        refFragment.whiteLabelApplication.userAgent,
                        ImageUrlUtils.ownSize(scheme.stampImageUrl)
                    ),
                    StampLoadCallback(scheme.stampsPerRow, this, imageUrl, fragment, refFragment, target)
                )
            }
        }
    }

    /**
     * Fits bitmap widths into a fixed 1024 budget by integer division: 300 px gives 3 columns, 400
     * px gives 2, and anything wider than 1024 gives 1. A zero-width bitmap would divide by zero,
     * and StampImageTarget catches that exception. stampsPerRow plays no part here.
     */
    fun calculateGridColumns(bitmap: Bitmap): Int {
        val numColumns: Int
        if (bitmap.width <= 1024) {
            Timber.d("calculating grid columns now.. bitmap width: ${bitmap.width}")
            numColumns = 1024 / bitmap.width
        } else {
            numColumns = 1
        }
        Timber.d("Grid columns calculation got num columns: $numColumns")
        return numColumns
    }

    /**
     * Spreads the screen width across numColumns, centres the stamps with left padding, and gives
     * the adapter the column width and a stamp height that follows the bitmap's aspect ratio.
     * numColumns is a divisor, so it must be positive; calculateGridColumns returns at least 1 for
     * any positive width.
     */
    fun updateGridLayout(numColumns: Int, imageWidth: Int, imageHeight: Int) {
        val gridColumns = numColumns

        val progress = LoyaltySchemeProgress.of(scheme)
        val totalStampsToShow = progress.highestTierPoints

        Timber.d("Total to show: $totalStampsToShow calc grid cols: $numColumns grid cols: $gridColumns")

        gridView.numColumns = gridColumns
        val displayMetrics = inflater.context.resources.displayMetrics
        val totalGridScreenWidth = displayMetrics.widthPixels

        // Width of the stamps
        val stampImageWidth = totalGridScreenWidth / gridColumns
        // Integer division can leave a remainder: a 1080 px screen over 7 columns gives 154 px
        // stamps and a 1078 px grid.
        val totalGridWidth = stampImageWidth * gridColumns

        // Width of the whole grid region
        var gridWidth = totalGridWidth

        // Width of all the stamps
        val allStampsWidth =
            if (totalStampsToShow <= gridColumns) totalStampsToShow * stampImageWidth else totalGridWidth
        // Find how much space the selector takes up.
        val gridViewSelectorPadding = Rect()
        gridView.selector.getPadding(gridViewSelectorPadding)
        val paddingHorizontal = gridViewSelectorPadding.left + gridViewSelectorPadding.right

        Timber.d("Selector padding: $paddingHorizontal gridview padding left: ${gridView.paddingLeft}")

        // Find how much of that region needs to be empty left space to center all the stamps.
        val gridPaddingStart =
            (totalGridScreenWidth - allStampsWidth) / 2

        Timber.d(
            "imgWidth: $stampImageWidth totalToShow: $totalStampsToShow totalStampWidth: $allStampsWidth widthpixels: $totalGridScreenWidth grid padding left: $gridPaddingStart"
        )

        var params = gridView.layoutParams
        // Creates full-width, wrap-height params only if the grid has none yet; the width is
        // overwritten just below.
        if (params == null) {
            Timber.i("params is null, creating and setting params!")
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gridView.layoutParams = params
        }

        Timber.d("Gridview padding left: ${gridView.paddingLeft}")

        params.width = gridWidth

        gridView.columnWidth = stampImageWidth
        // Centres the stamps: on 1080 px with 3 columns of 360 and 2 stamps, allStampsWidth is
        // 720, so padding is (1080 - 720) / 2 = 180; with at least as many stamps as columns only
        // the division remainder is split.
        gridView.setPadding(gridPaddingStart, 0, 0, 0)

        gridView.requestLayout()

        Timber.d("Set up grid parameters, width: $gridWidth padding left: $gridPaddingStart number of columns: $gridColumns")

        adapter.numColumns = gridColumns
        adapter.imageWidth = stampImageWidth

        if (imageWidth != 0 && imageHeight != 0) {
            // Keeps the bitmap's aspect ratio: a 200x100 bitmap in a 360 px column gives a 180 px
            // stamp height; zero dimensions fall back to a square.
            adapter.stampHeight = stampImageWidth * imageHeight / imageWidth
        } else {
            adapter.stampHeight = stampImageWidth
        }

        // All sizing and progress values are set before notifyDataSetChanged so the refresh sees
        // them; progress is re-read from scheme here rather than reused from init.
        adapter.layoutReady = true
        adapter.currentPoints = progress.currentPoints
        adapter.highestTierPoints = progress.highestTierPoints
        adapter.notifyDataSetChanged()
    }

    interface OnStampClickListener {
        fun onStampClick(stamp: Stamp, position: Int)
    }
}
