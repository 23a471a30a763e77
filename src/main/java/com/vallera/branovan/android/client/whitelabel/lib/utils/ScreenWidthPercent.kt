package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Computes a width as a percentage of the screen width, for example to give dialogs a constant width.
 *
 * The context is the source for the display, used to calculate the percentage of the screen width given
 * as the second parameter. A negative percentage disables it and gives a width of 0.
 */
class ScreenWidthPercent(context: Context, desiredPercentage: Double) {
    /**
     * Zero stays enabled with a width of 0.0; only a negative percentage disables.
     */
    val width: Double
    val isEnabled: Boolean

    init {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        val display = wm.defaultDisplay
        display.getMetrics(metrics)
        if (desiredPercentage < 0) {
            width = 0.0
            isEnabled = false
        } else {
            // Example: 1080 px wide at 80 gives 864.0. Values above 100 are not clamped, so 150
            // gives 1620.0.
            width = metrics.widthPixels * desiredPercentage / 100
            isEnabled = true
        }
    }
}
