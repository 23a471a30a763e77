/*
 * Keeps a bottom sheet's wrapper and its fragment in step with the BottomSheetBehavior state.
 * inflateBottomSheet registers this callback with the wrapper as container. behaviour_container,
 * backdrop_container and content_container (nested inside backdrop_container) must all exist
 * there, or the !! lookups throw. Hiding pops the host activity's back stack, while expanding and
 * collapsing swap backgrounds and top padding.
 */
package app.views

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import timber.log.Timber

/**
 * Restyles the sheet's containers in onStateChanged according to the new state. States other
 * than 3, 4 and 5 change nothing.
 */
class SheetStateCallback(
    private val container: View,
    private val behavior: BottomSheetBehavior<View>
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val behaviourContainer = container.findViewById<View>(R.id.behaviour_container)!!
        val backdropContainer = container.findViewById<View>(R.id.backdrop_container)!!
        val contentContainer = backdropContainer.findViewById<View>(R.id.content_container)!!
        
        // 1. Handle state HIDDEN (STATE_HIDDEN is 5)
        if (newState == 5) {
            try {
                // A context that is not a FragmentActivity pops nothing. popBackStackImmediate
                // throws after state is saved, so failures are logged instead of crashing the
                // callback.
                val activity = bottomSheet.context as? FragmentActivity
                activity?.supportFragmentManager?.popBackStackImmediate()
            } catch (e: Exception) {
                Timber.e(e, "Failed to execute popBackStackImmediate on hidden state")
            }
        }

        // 2. Handle state EXPANDED (STATE_EXPANDED is 3)
        if (newState == 3 && !behavior.isHideable) {
            // Only non-hideable sheets, the non-full-screen ones from inflateBottomSheet, drop the
            // rounded corners when expanded. Zero top padding lets the content reach the top edge.
            val background = UiUtils.createRoundedShape(0f)
            contentContainer.background = background
            behaviourContainer.background = background
            behaviourContainer.setPadding(
                contentContainer.paddingLeft,
                0,
                contentContainer.paddingRight,
                contentContainer.paddingBottom
            )
        }

        // 3. Handle state COLLAPSED (STATE_COLLAPSED is 4)
        if (newState == 4) {
            // Same radius as the card background set in inflateBottomSheet.
            val topRadius = 64f
            val background = UiUtils.createRoundedShape(topRadius)
            background.setTint(Color.BLACK)
            contentContainer.background = background

            // 5 dp converted to pixels, used as the behaviour container's top padding.
            val lMargin = UiUtils.dp(5f, contentContainer.context).toInt()
            val behaviourBackground = UiUtils.createRoundedShape(topRadius).apply { 
                setTint(Color.TRANSPARENT) 
            }
            behaviourContainer.background = behaviourBackground
            behaviourContainer.elevation = 5f
            behaviourContainer.setPadding(
                contentContainer.paddingLeft,
                lMargin,
                contentContainer.paddingRight,
                contentContainer.paddingBottom
            )
        }
    }

    /**
     * Slide offsets are ignored.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }
}
