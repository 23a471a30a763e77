/*
 * Kotlin entry point that passes each message, its spread format arguments and any throwable
 * straight to Timber at the matching priority.
 */
package logging

import timber.log.Timber

object Log {

    fun debug(message: String?, vararg args: Any?) {
        Timber.d(message, *args)
    }

    fun info(message: String?, vararg args: Any?) {
        Timber.i(message, *args)
    }

    fun warn(message: String?, vararg args: Any?) {
        Timber.w(message, *args)
    }

    /**
     * Same warning priority as warn, with the throwable's stack trace added to the entry.
     */
    fun warnException(t: Throwable?, message: String?, vararg args: Any?) {
        Timber.w(t, message, *args)
    }

    fun error(t: Throwable?, message: String?, vararg args: Any?) {
        Timber.e(t, message, *args)
    }
}
