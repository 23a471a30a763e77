package views

import android.content.Context

object ConnectivityUtils {

    /**
     * A null context counts as not restricted.
     */
    @JvmStatic
    fun isRestricted(context: Context?): Boolean = context != null && context.isRestricted
}
