/*
 * Builds a string from the app's signing certificates: each one is hashed with SHA-1,
 * Base64-encoded and joined with colons.
 */
package app.signature

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object AppSignatureHelper {
    @ng.b_2
    fun getSignatureHash(context: Context): String {
        try {
            @SuppressLint("PackageManagerGetSignatures") val signatures: Array<Signature>? =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                ).signatures
            val stringBuilder = StringBuilder()
            val messageDigest = MessageDigest.getInstance("SHA1")
            val length = signatures!!.size
            for (i1 in 0 until length) {
                val signature = signatures[i1]
                messageDigest.update(signature.toByteArray())
                // digest() also resets the digest, so each signature is hashed on its own; flag 0
                // is Base64.DEFAULT, which ends each entry with a newline.
                stringBuilder.append(Base64.encodeToString(messageDigest.digest(), 0))
                stringBuilder.append(":")
            }
            if (stringBuilder.length > 0) {
                // Drops the trailing colon; with no signatures the result stays empty.
                stringBuilder.setLength(stringBuilder.length - 1)
            }
            return stringBuilder.toString()

        } catch (ignored: PackageManager.NameNotFoundException) {
        } catch (ignored: NoSuchAlgorithmException) {
        }

        // Reached when the package or the SHA1 algorithm is not found.
        return ""
    }
}
