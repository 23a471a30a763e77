/*
 * Returns 1 when the app's manifest marks it debuggable, otherwise 0.
 */
package logging

import android.content.Context
import android.content.pm.ApplicationInfo

object LoggingSetup {

    fun getMode(context: Context): Int =
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) 1 else 0
}
