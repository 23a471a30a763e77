/*
 * Carries a push notification style type and a big-picture value, and makes them Parcelable.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, type then bigPicture,
 * or the values swap.
 */
package com.vallera.branovan.android.client.whitelabel.lib.push

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Models a custom payload for push notification style.
 */
@Keep
data class PushStylePayload(val type: String?, val bigPicture: String?) : Parcelable {

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(type)
		out.writeString(bigPicture)
	}

	companion object {
		const val BIG_PICTURE_TYPE = "big_picture"

		@JvmField
		val CREATOR: Parcelable.Creator<PushStylePayload> = object : Parcelable.Creator<PushStylePayload> {
			// Reads the strings in the order they were written; either may come back null because
			// writeString accepts null.
			override fun createFromParcel(parcel: Parcel): PushStylePayload {
				val type = parcel.readString()
				val bigPicture = parcel.readString()
				return PushStylePayload(type, bigPicture)
			}

			override fun newArray(size: Int): Array<PushStylePayload?> {
				return arrayOfNulls(size)
			}
		}

	}
}
