/*
 * Numbers the DownloadManager error reasons so callers can work with a small index. Code n reads
 * entry n - 1 of two parallel arrays, one of reason constants and one of their names.
 */
package downloads

import android.app.DownloadManager

/**
 * DownloadManager failure reasons by code, from 1. Code 5 is the unknown error.
 */
object DownloadErrors {

    private val reasons = intArrayOf(
            DownloadManager.ERROR_FILE_ERROR,
            DownloadManager.ERROR_UNHANDLED_HTTP_CODE,
            DownloadManager.ERROR_HTTP_DATA_ERROR,
            DownloadManager.ERROR_TOO_MANY_REDIRECTS,
            DownloadManager.ERROR_UNKNOWN,
            DownloadManager.ERROR_INSUFFICIENT_SPACE,
            DownloadManager.ERROR_DEVICE_NOT_FOUND,
            DownloadManager.ERROR_CANNOT_RESUME,
            DownloadManager.ERROR_FILE_ALREADY_EXISTS)

    /**
     * Must keep the order and length of reasons, or errorName and reasonOf disagree for a code.
     */
    private val names = arrayOf(
            "ERROR_FILE_ERROR",
            "ERROR_UNHANDLED_HTTP_CODE",
            "ERROR_HTTP_DATA_ERROR",
            "ERROR_TOO_MANY_REDIRECTS",
            "ERROR_UNKNOWN",
            "ERROR_INSUFFICIENT_SPACE",
            "ERROR_DEVICE_NOT_FOUND",
            "ERROR_CANNOT_RESUME",
            "ERROR_FILE_ALREADY_EXISTS")

    @JvmStatic
    fun errorCodes(): List<Int> = (1..reasons.size).toList()

    /**
     * Code 3 reads index 2, ERROR_HTTP_DATA_ERROR. Codes below 1 or above 9 throw
     * ArrayIndexOutOfBoundsException.
     */
    @JvmStatic
    fun reasonOf(code: Int): Int = reasons[code - 1]

    @JvmStatic
    fun errorName(code: Int): String = names[code - 1]
}
