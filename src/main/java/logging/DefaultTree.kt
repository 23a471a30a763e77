/*
 * A Timber debug tree that drops verbose and debug messages, keeping INFO and above.
 */
package logging

import timber.log.Timber

class DefaultTree : Timber.DebugTree() {

    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= android.util.Log.INFO
}
