/*
 * Stateless string helpers for version parsing, mobile URL rewriting, themed string lookup, and
 * checks for blank text, email shape and image URLs. Only getThemeString and formatThemeString
 * read app state, taking override strings from the ThemeHolder held as the configuration's
 * sessionHelper.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.widget.EditText
import androidx.annotation.StringRes
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import logging.Logger2
import java.util.regex.Pattern

object TextHelper {

    /**
     * Extract a normalized semantic version string from the start of the supplied text. A "version"
     * is deemed to be a string starting with one or more digits, followed by up to two occurrences
     * of a dot followed by more digits. Normalization pads the string to three numeric components.
     *
     * @param text the text to extract the version from
     * @return null or normalized version string, e.g. 1.2.3
     */
    @JvmStatic
    fun extractVersion(text: String): String? {
        var version: String? = null
        // Counts a literal symbol by splitting: "1.2".split(".") gives two parts, so one dot.
        fun String.occurrences(symbol: String): Int = split(symbol).size - 1

        Logger2.logger.debug("Extracting version string from: %s", text)
        val pattern = Pattern.compile("^((\\d+)(\\.\\d+(\\.\\d+)?)?)")
        val matcher = pattern.matcher(text)

        if (matcher.lookingAt()) {

            var matchedVersion = matcher.group(0)
            val dots = matchedVersion.occurrences(".")

            (dots until 2).forEach {
                matchedVersion = "$matchedVersion.0"
            }
            version = matchedVersion
            Logger2.logger.debug("Got version string: %s", matchedVersion)
        }

        return version
    }

    @JvmStatic
    fun toMobileUrl(url: String): String {
        val parts = url.split("://").dropLastWhile { it.isEmpty() }
        val builder = StringBuilder()

        if (parts.size == 2) {

            val protocol = parts[0].lowercase()
            val address = parts[1].lowercase()

            builder.append(protocol)
            builder.append("://")
            builder.append("m.")

            builder.append(when {

                address.startsWith("www.") -> {
                    address.substring(4)
                }

                address.startsWith("m.") -> {
                    // An address that is already mobile returns the original URL with its casing,
                    // and the builder is discarded.
                    return url
                }

                else -> {
                    address
                }
            })

            return builder.toString()
        }

        // The URL doesn't contain a protocol separator, it is probably only the address
        return url
    }

    @JvmStatic
    fun getThemeString(context: Context, @StringRes resourceId: Int): String {
        // The application context must be a WhiteLabelApplication, or this cast throws.
        val app = context.applicationContext as WhiteLabelApplication
        val configurationHolder = app.config.configuration
        val themeHolder = configurationHolder.sessionHelper
        return themeHolder.getOverrideString(resourceId)
    }

    @JvmStatic
    fun formatThemeString(context: Context, @StringRes resourceId: Int, value: Int): String {
        // The resource string must hold one integer placeholder, such as %d.
        return String.format(getThemeString(context, resourceId), value)
    }

    @JvmStatic
    fun isValidEmail(target: String): Boolean {
        val pattern = Pattern.compile("^.+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2}[A-Za-z]*$", Pattern.CASE_INSENSITIVE)
        return pattern.matcher(target).matches()
    }

    @JvmStatic
    fun isBlank(s: String?): Boolean {
        // Trimming every char up to ' ' strips spaces and control characters such as tabs and
        // newlines, so "\t " counts as blank.
        if (s == null || s.trim { it <= ' ' }.length <= 0) {
            return true
        }

        return false
    }

    @JvmStatic
    fun isBlankSequence(s: CharSequence?): Boolean {
        if (s == null || s.toString().trim { it <= ' ' }.length <= 0) {
            return true
        }

        return false
    }

    @JvmStatic
    fun isNullOrEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun isEditTextEmpty(editText: EditText?): Boolean {
        return editText == null || editText.text == null || isBlank(editText.text.toString())
    }

    @JvmStatic
    fun isGifUrl(url: String?): Boolean {
        var isGif = false
        if (url != null) {
            // This check also guards the substring below, and URLs of five chars or fewer are
            // never GIFs, so "a.gif" returns false.
            if (url.length > 5) {

                val lastChars = url.substring(url.length - 4)
                // The ".gif?" test is case-sensitive while the suffix test ignores case, so
                // "x.GIF?v=1" returns false.
                val extensionIsPresent = url.contains(".gif?")
                val extension = lastChars.equals(".gif", ignoreCase = true)

                if (extensionIsPresent || extension) {
                    isGif = true
                }
            }
        }

        return isGif
    }

    @JvmStatic
    fun isImageUrl(url: String): Boolean {
        val lowercaseUrl = url.lowercase()
        // Matches an extension anywhere in the URL, not only at the end, so "h/a.png/b" returns
        // true.
        return (lowercaseUrl.contains(".jpg")
                || lowercaseUrl.contains(".jpeg")
                || lowercaseUrl.contains(".png")
                || lowercaseUrl.contains(".gif")
                || lowercaseUrl.contains(".bmp")
                || lowercaseUrl.contains(".webp"))
    }

    @JvmStatic
    fun Any?.toStringOrNull() = this?.toString()
}
