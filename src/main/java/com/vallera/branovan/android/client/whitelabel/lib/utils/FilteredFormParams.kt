/*
 * Presents SiteSettings limited to the fields of one RegisterFragmentConfiguration. Additional
 * texts and opt-ins are parsed from the base settings' JSON, kept only when their name is in
 * registrationFields, and written back to JSON with the shared mapper. Mandatory and registration
 * fields come straight from the form configuration as comma-joined strings, and enhanced
 * registration is always reported as on.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.text.TextUtils
import app.site.SiteSettings
import app.ui.RegisterFragmentConfiguration
import com.vallera.branovan.android.client.whitelabel.lib.model.AdditionalText
import com.vallera.branovan.android.client.whitelabel.lib.model.Optin
import java.util.ArrayList
import timber.log.Timber

class FilteredFormParams(
    context: Context,
    params: SiteSettings,
    private val formConfiguration: RegisterFragmentConfiguration
) : SiteSettings(
    context,
    params.configuration
) {

    /**
     * Example: if registrationFields holds "email" and "phone" and the texts are named "email" and
     * "newsletter", only "email" is serialized.
     */
    override fun getTexts(): String? {
        val parsedAdditionalTexts =
            ResourceJsonParser.parseAdditionalTexts(super.getTexts()) ?: return null
        val filtered: MutableList<AdditionalText> = ArrayList<AdditionalText>()
        for (additionalText in parsedAdditionalTexts) {
            if (formConfiguration.registrationFields.contains(additionalText.name)) {
                filtered.add(additionalText)
            }
        }
        // Stays null when nothing matches or when serialization throws, so callers get null rather
        // than an empty JSON array.
        var result: String? = null
        if (filtered.isNotEmpty()) {
            try {
                result = JsonMapperHolder.OBJECT_MAPPER.writeValueAsString(filtered)
            } catch (e: Exception) {
                Timber.e(e, "Could not parse additional text fields to string")
            }
        }
        return result
    }

    /**
     * Example: mandatoryFields "email" and "phone" give "email,phone"; an empty list gives an
     * empty string.
     */
    override fun getMandatoryFields(): String {
        return TextUtils.join(",", formConfiguration.mandatoryFields)
    }

    /**
     * Follows the same rules as getTexts: null on a failed parse, no matches or a serialization
     * error.
     */
    override fun getOptIns(): String? {
        val parsedOptins = ResourceJsonParser.parseOptins(super.getOptIns()) ?: return null
        val filtered: MutableList<Optin> = ArrayList<Optin>()
        for (optin in parsedOptins) {
            if (formConfiguration.registrationFields.contains(optin.name)) {
                filtered.add(optin)
            }
        }
        var result: String? = null
        if (filtered.isNotEmpty()) {
            try {
                result = JsonMapperHolder.OBJECT_MAPPER.writeValueAsString(filtered)
            } catch (e: Exception) {
                Timber.e(e, "Could not parse optin fields to string")
            }
        }
        return result
    }

    override fun getRegistrationFields(): String {
        return TextUtils.join(",", formConfiguration.registrationFields)
    }

    /**
     * Every instance reports enhanced registration, whatever the base settings say.
     */
    override fun isEnhancedRegistration(): Boolean {
        return true
    }
}
