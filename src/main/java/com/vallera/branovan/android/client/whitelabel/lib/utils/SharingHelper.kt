/*
 * Shares a text or an image through the system share chooser. shareContentWithCheck first decides
 * whether an image share must ask for storage permission via the main activity; otherwise it calls
 * shareContent directly. For images, shareContent downloads the image on the IO dispatcher, turns
 * the cached file into a FileProvider content URI, then starts the chooser back on the main
 * dispatcher. Text is sent as plain text right away.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.imotaxi.australia.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class SharingHelper {
    /**
     * A null context is logged and nothing is shared.
     */
    fun shareContentWithCheck(c: ShareContent, context: Context?) {
        if (context != null) {
            val webViewContentIsImage = c.type == ShareContent.CONTENTTYPE_IMAGE
            // Direct sharing happens below Marshmallow, on Q and later, or for any non-image
            // content; only images between those versions need the permission step.
            if (!VersionUtils.isSdkAtLeastMarshmallow() || VersionUtils.isSdkAtLeastQ() || !webViewContentIsImage) {
                shareContent(c, context) // typically, text sharing
            } else {
                // Pre-Android Q and sharing an image: ask for the storage permission first
                val whiteLabelApplication =
                    VersionUtils.getWhiteLabelAppFromContext(
                        context
                    )
                // If no main activity is available, or the app has no locationHelper, the share is
                // silently dropped; otherwise sharing continues through SharePermissionCallback,
                // which receives this helper, the content and the context.
                whiteLabelApplication.mainActivityRef?.get()?.let { activity ->
                    whiteLabelApplication.locationHelper?.requestStoragePermission(
                        activity,
                        SharePermissionCallback(this, c, context)
                    )
                }
            }
        } else {
            Timber.w("Cannot share as context is null")
        }
    }

    /** Resolves the content URI of a file */
    interface FileUriProvider {
        fun resolveUri(context: Context, authority: String, file: File): Uri
    }

    /** Uses Androids FileProvider to resolve the URI of the file */
    public class DefaultFileUriProvider() : FileUriProvider {
        override fun resolveUri(context: Context, authority: String, file: File): Uri {
            // Throws when no FileProvider for the authority is declared in the manifest, or when
            // the file is outside the provider's configured paths.
            return FileProvider.getUriForFile(context, authority, file)
        }
    }

    /** Holds the context, coroutine scope, IO dispatcher and URI provider used to share an image */
    class ShareTask(val context: Context) {
        /**
         * The Main dispatcher is used so the code after withContext, which starts the chooser,
         * runs on the main thread.
         */
        val scope = CoroutineScope(Dispatchers.Main)
        val ioDispatcher = Dispatchers.IO
        val uriProvider: FileUriProvider = DefaultFileUriProvider()
    }

    /**
     * Shares the content based on its type
     */
    fun shareContent(c: ShareContent, context: Context) {
        when (c.type) {
            // For images, c.text holds the image URL rather than text to share.
            ShareContent.CONTENTTYPE_IMAGE -> {
                // Most part of this should run off UI thread
                // Get the URI of the image to share
                val task = ShareTask(context)
                task.scope.launch {
                    val uri = withContext(task.ioDispatcher) {
                        val imageUrl = c.text
                        var result: Uri? = null
                        try {
                            val cacheFile =
                                ImageLoader.downloadImageFile(
                                    task.context.applicationContext,
                                    imageUrl
                                )
                            if (cacheFile != null) {
                                // The authority is the package name plus ".fileprovider"; for
                                // package p it is "p.fileprovider", and it must match the provider
                                // declared for the app.
                                result = task.uriProvider.resolveUri(task.context.applicationContext, "${task.context.applicationContext.packageName}.fileprovider", cacheFile)
                            }
                        } catch (e: Exception) {
                            // Any download or URI failure ends as a null URI, so no chooser
                            // appears and the user sees no message.
                            result = null
                        }
                        result
                    }
                    if (uri != null) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        intent.type = "image/*"
                        // Lets the app picked in the chooser read the content URI without holding
                        // storage permission.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        task.context.startActivity(
                            Intent.createChooser(
                                intent,
                                TextHelper.getThemeString(task.context, R.string.EE_SHARE)
                            )
                        )
                    }
                }
            }
            else -> {
                // Text sharing
                val intent = Intent(Intent.ACTION_SEND)
                // Every type other than CONTENTTYPE_IMAGE is shared as plain text.
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, c.text)
                context.startActivity(
                    Intent.createChooser(
                        intent,
                        TextHelper.getThemeString(context, R.string.EE_SHARE)
                    )
                )
            }
        }
    }

    /**
     * The type decides how text is used: 1 marks an image URL, and any other value marks text to
     * share.
     */
    class ShareContent(val text: String, val type: Int) {
        companion object {
            const val CONTENTTYPE_IMAGE = 1
        }
    }
}
