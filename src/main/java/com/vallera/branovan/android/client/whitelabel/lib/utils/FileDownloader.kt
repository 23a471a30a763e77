/*
 * Hands a URL to the system DownloadManager, which saves the file into the public Downloads folder
 * and shows a notification when done. downloadFile enqueues the request, ties a
 * DownloadCompleteReceiver to the returned id and registers it on the application context. When
 * that download's completion broadcast arrives, the receiver unregisters itself, reads the status
 * from DownloadManager and shows either a success text or the failure's error name. Each call
 * registers its own receiver.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import com.imotaxi.australia.R
import downloads.DownloadErrors
import java.io.File

class FileDownloader() {
    fun downloadFile(url: String, context: Context) {
        val appContext = context.applicationContext
        // The last path segment becomes the file name, title and description; for
        // ".../files/report.pdf" this is "report.pdf".
        val fileName = File(url).name

        val downloadManager = appContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(url)
        val request = DownloadManager.Request(downloadUri)
        request.setTitle(fileName)
        request.setDescription(fileName)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setDestinationInExternalPublicDir(
            Environment.DIRECTORY_DOWNLOADS,
            fileName
        )
        // The id is stored on the receiver before registration, so the first broadcast it sees is
        // compared against the real id.
        val enqueuedId = downloadManager.enqueue(request)
        val onDownloadComplete = DownloadCompleteReceiver(downloadManager, context, this)
        onDownloadComplete.enqueuedId = enqueuedId
        // The receiver is registered on the application context so it outlives the calling screen;
        // it is unregistered on that same context.
        appContext.registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    class DownloadCompleteReceiver(private val downloadManager: DownloadManager, private val context: Context, private val fileDownloader: FileDownloader)
        : BroadcastReceiver() {
        /**
         * Holds the DownloadManager id this receiver waits for; downloadFile sets it right after
         * enqueueing.
         */
        var enqueuedId: Long = -1

        override fun onReceive(ctx: Context, intent: Intent) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // Completion broadcasts for other downloads are ignored, and the receiver stays
            // registered until its own id arrives.
            if (downloadId != enqueuedId) return
            // Unregistering first means each receiver handles exactly one completion.
            context.applicationContext.unregisterReceiver(this)
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val cursor = downloadManager.query(query)
            // An empty cursor, for example a download that was removed, shows no message.
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                // Only successful and failed statuses produce a message; any other status is
                // silently skipped.
                if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                    val message = TextHelper.getThemeString(ctx, R.string.EE_DOWNLOAD_COMPLETE)
                    UiUtils.showMessage(message, context)
                } else if (DownloadManager.STATUS_FAILED == cursor.getInt(columnIndex)) {
                    val reasonIdx = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                    val reason = cursor.getInt(reasonIdx)
                    // Collects every error code whose reason equals the reported COLUMN_REASON;
                    // the first match is used.
                    val matchingReasons = DownloadErrors.errorCodes().filter { DownloadErrors.reasonOf(it) == reason }
                    // Falls back to error code 5 when no error matches the reason
                    val errorCode = if (matchingReasons.isEmpty()) 5 else matchingReasons[0]
                    val errorName = DownloadErrors.errorName(errorCode)
                    val message = String.format("Download failed: %s", errorName)
                    UiUtils.showMessage(message, context)
                }
            }
            // The cursor is closed whether or not a row or a message was produced.
            cursor.close()
        }
    }
}
