package loyalty

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import l3.ResourceTarget
import pk.a_2

class StampImageTarget(
    val view: LoyaltyStampView,
    val imageUrl: String
) : ResourceTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {
        a_2.a.a("load cleared for: %s", imageUrl)
    }

    public override fun onResourceReady2(resource: Bitmap?) {
        try {
            a_2.a.a("loyaltyStampViewGridCalculator - onResourceReady()")
            // A null resource throws here and is caught below like any other failure, leaving the
            // grid unchanged.
            val numColumns = view.calculateGridColumns(resource!!)
            view.updateGridLayout(numColumns, resource.width, resource.height)
        } catch (e: Exception) {
            a_2.a.d(e, "Exception when getting bitmap")
        }
    }
}
