/*
 * Forwards debug, info, warning and error messages, with format arguments and an optional
 * throwable, to Timber's matching levels; tree holds LogWriter.DEFAULT.
 */
package app.logging

import logging.LogWriter
import timber.log.Timber

object Logger {

    val tree: LogWriter = LogWriter.DEFAULT

    fun log(message: String?, vararg args: Any?) {
        Timber.d(message, *args)
    }

    fun info(message: String?, vararg args: Any?) {
        Timber.i(message, *args)
    }

    fun warn(t: Throwable?, message: String?, vararg args: Any?) {
        Timber.w(t, message, *args)
    }

    fun error(t: Throwable?, message: String?, vararg args: Any?) {
        Timber.e(t, message, *args)
    }
}
