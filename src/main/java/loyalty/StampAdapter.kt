package loyalty

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView

/**
 * One cell per stamp up to the highest reward tier; the first currentPoints are collected and
 * drawn opaque, the rest faded. Nothing is shown until the grid layout is ready. A cell whose
 * position completes a reward tier carries that tier's name, and a tap on any cell goes to the
 * stamp view's listener.
 */
class StampAdapter(
    val inflater: LayoutInflater,
    val stamps: ArrayList<Stamp>,
    val view: LoyaltyStampView,
    val useGridColumns: Boolean,
    val autoSize: Boolean,
    var currentPoints: Int,
    var highestTierPoints: Int
) : BaseAdapter() {
    var numColumns = 0
    var imageWidth = 0
    var stampHeight = 0
    var layoutReady = false
    var stampImage: Bitmap? = null

    override fun getCount(): Int = if (layoutReady) highestTierPoints else 0

    override fun getItem(position: Int): Stamp {
        val points = position + 1
        val tier = view.scheme.rewardTiers.firstOrNull { it.pointValue == points }
        return Stamp(
            points.toString(),
            view.scheme.stampImageUrl,
            position < currentPoints,
            tier?.isAutoTrigger ?: false,
            points,
            tier?.name
        )
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val image = convertView as? ImageView ?: ImageView(inflater.context)
        image.layoutParams = AbsListView.LayoutParams(
            if (useGridColumns || autoSize) imageWidth else ViewGroup.LayoutParams.WRAP_CONTENT,
            stampHeight
        )
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.setImageBitmap(stampImage)
        val stamp = getItem(position)
        image.alpha = if (stamp.isCollected) 1f else 0.3f
        image.setOnClickListener {
            view.listener?.get()?.onStampClick(stamp, position)
        }
        return image
    }
}
