/*
 * A plain Timber debug tree that logs every priority, tagged with the calling class.
 */
package logging

import timber.log.Timber

class PrimaryTree : Timber.DebugTree()
