package loyalty

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import app.ui.LoyaltyDetailFragment
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import timber.log.Timber

/**
 * Receives the stamp image: hands the bitmap to the grid's adapter, then lays the grid out, with a
 * fixed column count when the scheme sets stampsPerRow and from the image width otherwise. Nothing
 * happens once the fragment is no longer added.
 */
class StampLoadCallback(
    val stampsPerRow: Int,
    val view: LoyaltyStampView,
    val imageUrl: String,
    val fragment: LoyaltyDetailFragment,
    val refFragment: LoyaltyDetailFragment,
    val target: StampImageTarget
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (!refFragment.isAdded) {
            Timber.d("stamp image loaded after the fragment left: %s", imageUrl)
            return
        }
        view.adapter.stampImage = resource
        if (stampsPerRow > 0) {
            view.updateGridLayout(stampsPerRow, resource.width, resource.height)
        } else {
            target.onResourceReady(resource, transition)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        target.onLoadCleared(placeholder)
    }
}
