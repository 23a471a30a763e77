/*
 * Adds spacing around the items of a grid RecyclerView, using a unit taken from
 * ScreenWidthPercent. List ends, full-span items and outer column edges get a whole unit, and
 * inner edges get half. For view types 13 and 14 it also sizes the holder's web view and
 * placeholder to the item's measured size.
 */
package app.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallera.branovan.android.client.whitelabel.lib.utils.ScreenWidthPercent

class SpacingItemDecoration2(context: Context, percent: Double): RecyclerView.ItemDecoration() {
    private val settings = ScreenWidthPercent(context, percent)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition

        // Offsets are reset first, so a disabled setting leaves every item with no spacing.
        outRect.set(0, 0, 0, 0)
        if (!settings.isEnabled) return
        val spacing = settings.width
        val lateral = spacing / 2
        val position = parent.getChildAdapterPosition(view)
        val type = parent.adapter?.getItemViewType(position)
        val length = parent.adapter?.itemCount ?: 0

        // Assumes a GridLayoutManager; span index and span size come from its lookup.
        val lm = parent.layoutManager as GridLayoutManager
        val span = lm.spanCount

        val modulo = lm.spanSizeLookup.getSpanIndex(position, lm.spanCount)
        val size = lm.spanSizeLookup.getSpanSize(position)

        val sp = lateral.toInt()
        val last = length - 1

        outRect.top = sp
        outRect.bottom = sp

        // Example: with spacing 20, sp is 10, so the first item gets top 20, the last item gets
        // bottom 40, and all others get 10 above and below.
        if (position == 0) {
            outRect.top = spacing.toInt()
        }
        else if (position == last) {
            outRect.bottom = spacing.toInt() * 2
        }

        // Full-span items get 20 on both sides; a narrower item in column 0 gets left 20, right
        // 10; any other cell gets left 10, right 20.
        if (size == span) {
            outRect.left = spacing.toInt()
            outRect.right = spacing.toInt()
        }
        else if (modulo == 0 && size < span) {
            outRect.left = spacing.toInt()
            outRect.right = sp
        }
        else {
            outRect.left = sp
            outRect.right = spacing.toInt()
        }


        // Only the placeholder requests a new layout after its size is changed.
        if (type == 13 || type == 14) {
            val viewHolder = WebViewHolder(view)
            viewHolder.webView?.let {
                it.layoutParams.width = view.measuredWidth
                it.layoutParams.height = view.measuredHeight
            }

            viewHolder.placeholder?.let {
                it.layoutParams.width = view.measuredWidth
                it.layoutParams.height = view.measuredHeight
                it.requestLayout()
            }
        }
    }
}
