package app.views

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes

/**
 * Posted once the sheet wrapper is laid out; kind 0 moves the sheet from hidden to its starting
 * state (3 expanded, 4 collapsed).
 */
class BottomSheetRunnable(
    val behavior: BottomSheetBehavior<View>,
    val attrs: DisplayAttributes,
    val state: Int,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> behavior.state = state
        }
    }
}
