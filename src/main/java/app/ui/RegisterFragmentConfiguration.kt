/*
 * Carries the registration screen's settings as a Parcelable so that they can travel in a Bundle.
 * writeToParcel and ConfigCreator.createFromParcel handle the fields by hand in the same fixed
 * order, so adding, removing or reordering a field in one requires the identical change in the
 * other. Booleans travel as ints, and the nullable display attributes travel as a presence flag
 * followed by their own parcel data.
 */
package app.ui

import android.os.Parcel
import android.os.Parcelable
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import kotlinx.parcelize.parcelableCreator

data class RegisterFragmentConfiguration(
        val registrationFields: List<String>,
        val mandatoryFields: List<String>,
        val message: String?,
        val hideCloseButton: Boolean,
        val hideLogoutButton: Boolean,
        val continueWithHeroKey: String?,
        val continueWithHeroDisplayAttributes: DisplayAttributes?,
        val bannerButtonTitle: String?,
        val saveButtonTitle: String?,
        val hideSectionHeaders: Boolean) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int ) {
        dest.writeStringList(this.registrationFields)
        dest.writeStringList(this.mandatoryFields)
        dest.writeString(this.message)
        // Booleans are written as 1 or 0, and the reader treats any non-zero int as true, so a
        // true hideCloseButton is written as 1 and read back as true.
        dest.writeInt(if (this.hideCloseButton) 1 else 0)
        dest.writeInt(if (this.hideLogoutButton) 1 else 0)
        dest.writeString(this.continueWithHeroKey)
        // Writes 0 for absent attributes, or 1 followed by their contents; createFromParcel reads
        // the flag first to decide whether to parse them.
        if ( continueWithHeroDisplayAttributes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            continueWithHeroDisplayAttributes.writeToParcel(dest, flags)
        }
        dest.writeString(bannerButtonTitle)
        dest.writeString(saveButtonTitle)
        dest.writeInt(if (this.hideSectionHeaders) 1 else 0)
    }

    class ConfigCreator : Parcelable.Creator<RegisterFragmentConfiguration> {
        override fun createFromParcel(source: Parcel): RegisterFragmentConfiguration {
            // The lists are written first and read back as non-null ArrayLists, matching their
            // non-null declarations.
            val registrationFields = source.createStringArrayList()!!
            val mandatoryFields = source.createStringArrayList()!!
            val message = source.readString()
            val hideCloseButton = source.readInt() != 0
            val hideLogoutButton = source.readInt() != 0
            val key = source.readString() // continueWithHeroKey
            val attributes = if (source.readInt() != 0) parcelableCreator<DisplayAttributes>().createFromParcel(source) else null
            val bannerButtonTitle = source.readString()
            val saveButtonTitle = source.readString()
            val hideSectionHeaders = source.readInt() != 0
            return RegisterFragmentConfiguration(registrationFields,
                    mandatoryFields,
                    message,
                    hideCloseButton,
                    hideLogoutButton,
                    key,
                    attributes,
                    bannerButtonTitle,
                    saveButtonTitle,
                    hideSectionHeaders)
        }

        override fun newArray(size: Int): Array<RegisterFragmentConfiguration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<RegisterFragmentConfiguration> = ConfigCreator()
    }
}
