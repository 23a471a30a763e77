/*
 * Carries push content as an Android Parcelable, built either from a parcel or from SDK models
 * such as beacons and hero image screens. writeToParcel and CREATOR must read and write the fields
 * in exactly the same order. Nullable numbers and the style are stored as a 0/1 presence flag
 * followed by the value when present. The originator is stored by its enum name. fromScreen and
 * the shared FACTORY build holders without going through parcels.
 */
package app.messages

import android.os.Parcel
import android.os.Parcelable
import com.vallera.branovan.android.client.whitelabel.lib.push.PushStylePayload
import com.vallera.branovan.android.sdk.model.Beacon
import com.vallera.branovan.android.sdk.model.HeroImageScreen
import java.util.Locale

/**
 * Push data, passed around in parcels or built from SDK models.
 */
data class PushHolder @JvmOverloads constructor(
    val screen: String? = null,
    val action: String? = null,
    val title: String? = null,
    val screenTitle: String? = null,
    val resource: String,
    val message: String? = null,
    val badgeCount: Int? = null,
    val pointsTotal: Int? = null,
    val siteKey: String? = null,
    val isPost: Boolean = false,
    val requireDialog: Boolean = false,
    val originator: PushOriginator = PushOriginator.PUSH,
    val style: PushStylePayload? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added or reordered here must be mirrored in createFromParcel, or every later read
     * shifts and returns wrong values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(screen)
        out.writeString(action)
        out.writeString(title)
        out.writeString(screenTitle)
        out.writeString(resource)
        out.writeString(message)
        // The flag lets null round-trip. For example, badgeCount 3 writes 1 then 3, while null
        // writes only 0.
        if (badgeCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(badgeCount)
        }
        if (pointsTotal == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pointsTotal)
        }
        out.writeString(siteKey)
        out.writeInt(if (isPost) 1 else 0)
        out.writeInt(if (requireDialog) 1 else 0)
        // The name is read back with valueOf, so renaming an enum constant breaks parcels that are
        // still in flight.
        out.writeString(originator.name)
        if (style == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The style writes its own fields and is read back through PushStylePayload.CREATOR.
            style.writeToParcel(out, flags)
        }
    }

    /**
     * A null style gives false.
     */
    fun isBigPicture() = "big_picture" == style?.type

    companion object {

        /**
         * PushFactory's constructor is internal, so code outside the module uses this shared
         * instance.
         */
        @JvmField
        val FACTORY = PushFactory()

        @JvmField
        val CREATOR: Parcelable.Creator<PushHolder> = object : Parcelable.Creator<PushHolder> {
            override fun createFromParcel(parcel: Parcel): PushHolder {
                // Named arguments are evaluated in the order written, so each read consumes the
                // parcel in writeToParcel order. The resource is never null on write because its
                // type is String.
                return PushHolder(
                    screen = parcel.readString(),
                    action = parcel.readString(),
                    title = parcel.readString(),
                    screenTitle = parcel.readString(),
                    resource = parcel.readString()!!,
                    message = parcel.readString(),
                    badgeCount = if (parcel.readInt() == 0) null else parcel.readInt(),
                    pointsTotal = if (parcel.readInt() == 0) null else parcel.readInt(),
                    siteKey = parcel.readString(),
                    isPost = parcel.readInt() != 0,
                    requireDialog = parcel.readInt() != 0,
                    originator = PushOriginator.valueOf(parcel.readString()!!),
                    style = if (parcel.readInt() == 0) null else PushStylePayload.CREATOR.createFromParcel(
                        parcel))
            }

            override fun newArray(size: Int): Array<PushHolder?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun fromScreen(screen: HeroImageScreen, resource: String?) : PushHolder {
            return PushHolder(
                screen = screen.name.lowercase(Locale.ENGLISH),
                resource = resource ?: "")
        }
    }

    class PushFactory internal constructor() {

        /**
         * Counts, style and requireDialog keep their defaults, and the origin is marked as BEACON.
         */
        fun fromBeacon(beacon: Beacon): PushHolder {
            return PushHolder(
                screen = beacon.screen,
                action = beacon.action,
                title = beacon.title,
                screenTitle = beacon.screenTitle,
                resource = beacon.resource,
                message = beacon.message,
                siteKey = beacon.siteKey,
                isPost = beacon.isPost,
                originator = PushOriginator.BEACON)
        }

        /**
         * Returns a copy, so the passed holder is left unchanged.
         */
        fun withDialog(holder: PushHolder): PushHolder {
            return holder.copy(requireDialog = true)
        }
    }
}
