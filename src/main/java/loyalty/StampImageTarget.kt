/*
 * Glide target that lays out the owning LoyaltyStampView's grid from a loaded stamp bitmap: first
 * the column count from its width, then sizing with its dimensions. Exceptions are logged and
 * swallowed, leaving the grid unlaid out; clearing only logs imageUrl.
 */
package loyalty

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import timber.log.Timber

class StampImageTarget(
    val view: LoyaltyStampView,
    val imageUrl: String
) : CustomTarget<Bitmap>() {

    override fun onLoadCleared(placeholder: Drawable?) {
        Timber.d("load cleared for: %s", imageUrl)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            Timber.d("loyaltyStampViewGridCalculator - onResourceReady()")
            val numColumns = view.calculateGridColumns(resource!!)
            view.updateGridLayout(numColumns, resource.width, resource.height)
        } catch (e: Exception) {
            Timber.e(e, "Exception when getting bitmap")
        }
    }
}
