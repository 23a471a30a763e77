package app.images

import com.vallera.branovan.android.sdk.model.HeroImage

/**
 * Orders hero images by their order value, lowest first.
 */
object HeroImageComparator {
    @JvmField
    val comparator: Comparator<HeroImage> = Comparator { image, other -> image.order.compareTo(other.order) }
}
