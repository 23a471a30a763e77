/*
 * Inflates and dismisses bottom-sheet fragments for an activity. createBottomSheet hands fixed
 * DisplayAttributes to BottomSheetInflater.inflateBottomSheet, which wraps the content layout,
 * configures its BottomSheetBehavior, registers SheetStateCallback and posts a
 * BottomSheetRunnable. hasBottomSheet and closeBottomSheet both rely on findBottomSheetFragment.
 * That method recognises only the fragment named by the top back-stack entry, and only when its
 * arguments hold a modal DisplayAttributes.
 */
package app.views

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.utils.DisplayAttributes
import com.vallera.branovan.android.client.whitelabel.lib.utils.ThemeHolder
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils
import app.core2.ActionRunnable
import app.core2.TaskRunnable2
import app.ui.BottomSheetClickListener

object BottomSheetHelper {
    private val finder = BottomSheetInflater()

    @JvmStatic
    fun closeBottomSheet(activity: Activity?): Boolean {
        var closed = false
        val fragmentActivity = activity as? FragmentActivity
        if (fragmentActivity != null) {
            val bottomSheet = finder.findBottomSheetFragment(fragmentActivity)
            if (bottomSheet != null) {
                val view = bottomSheet.view
                // A fragment whose view is not created yet gives no behaviour and falls to the
                // second branch. The !! throws if the view lacks behaviour_container.
                val sheetBehaviour = if (view != null) BottomSheetBehavior.from(view.findViewById<View>(R.id.behaviour_container)!!) else null
                
                // State 3 is STATE_EXPANDED. For an expanded, non-hideable sheet the runnable is
                // posted with 5, and the method returns false.
                if (sheetBehaviour != null && sheetBehaviour.state == 3 && !sheetBehaviour.isHideable) {
                    val f = bottomSheet.view ?: return false
                    f.post(ActionRunnable(sheetBehaviour, 5))
                } else if (finder.findBottomSheetFragment(fragmentActivity) != null) {
                    // Only this branch reports the sheet as closed.
                    UiUtils.runOnMain(TaskRunnable2(fragmentActivity, 3))
                    closed = true
                }
            }
        }
        return closed
    }

    @JvmStatic
    fun createBottomSheet(inflater: LayoutInflater, container: ViewGroup?, contentId: Int): View {
        // Modal is false here, so findBottomSheetFragment does not match a fragment that carries
        // only these attributes.
        val attrs = DisplayAttributes(
            bottomSheetModal = false, 
            bottomSheetRatio = 0.7f,
            shouldShowPullTab = false
        )
        return finder.inflateBottomSheet(inflater, container, contentId, attrs)
    }

    @JvmStatic
    fun hasBottomSheet(activity: FragmentActivity?): Boolean {
        return activity != null && finder.findBottomSheetFragment(activity) != null
    }

    class BottomSheetInflater {
        fun findBottomSheetFragment(activity: FragmentActivity?): Fragment? {
            if (activity == null) return null
            val fm = activity.supportFragmentManager
            val stackCount = fm.backStackEntryCount
            if (stackCount > 0) {
                // Only the top entry is compared, against fragment simple class names. An entry
                // added without a name matches nothing.
                val topFragmentName = fm.getBackStackEntryAt(stackCount - 1).name
                for (f in fm.fragments) {
                    if (f.javaClass.simpleName == topFragmentName) {
                        val args = f.arguments ?: continue
                        for (key in args.keySet() ?: continue) {
                            val value = args.get(key)
                            if (value is DisplayAttributes && value.bottomSheetModal) {
                                return f
                            }
                        }
                    }
                }
            }
            return null
        }

        fun inflateBottomSheet(inflater: LayoutInflater, container: ViewGroup?, contentResId: Int, attrs: DisplayAttributes): View {
            val wrapperLayout = inflater.inflate(R.layout.bottom_sheet_wrapper, container, false) as ViewGroup
            val contentView = inflater.inflate(contentResId, wrapperLayout, false)
            val wrapperContainer = wrapperLayout.findViewById<View>(R.id.content_container) as ViewGroup
            wrapperContainer.addView(contentView)

            val behaviourContainer = wrapperLayout.findViewById<View>(R.id.behaviour_container)!!
            val sheetBehaviour = BottomSheetBehavior.from(behaviourContainer)
            // isHideable is overwritten below. Non-full-screen sheets end up non-hideable, which
            // is what the isHideable checks in closeBottomSheet and SheetStateCallback test.
            sheetBehaviour.isHideable = true
            sheetBehaviour.skipCollapsed = true

            if (!attrs.shouldShowPullTab) {
                wrapperLayout.findViewById<View>(R.id.close_bar)?.visibility = View.GONE
            }

            val themeHolder = ThemeHolder.fromContext(wrapperLayout.context)
            
            // The 64f radius matches the collapsed styling in SheetStateCallback.
            val cardBackground = UiUtils.createRoundedShape(64f)
            cardBackground.setTint(themeHolder.getColour(ThemeHolder.ColorKey.cardBase))
            behaviourContainer.background = cardBackground

            val state: Int
            // Full screen targets STATE_EXPANDED (3). Otherwise the target is STATE_COLLAPSED (4)
            // with a peek height, and a null peakHeight throws.
            if (attrs.isFullScreen) {
                state = 3
                sheetBehaviour.isHideable = true
            } else {
                state = 4
                sheetBehaviour.isHideable = false
                sheetBehaviour.peekHeight = attrs.peakHeight!!
            }
            
            // The sheet starts as STATE_HIDDEN (5). The target state goes to the posted runnable
            // instead.
            sheetBehaviour.state = 5
            
            val callback = SheetStateCallback(wrapperLayout, sheetBehaviour)
            sheetBehaviour.addBottomSheetCallback(callback)

            val backdrop = wrapperLayout.findViewById<View>(R.id.backdrop_container)!!
            // Only modal sheets respond to backdrop taps. Otherwise the backdrop neither takes
            // clicks nor draws a background.
            if (attrs.bottomSheetModal) {
                backdrop.setOnClickListener(BottomSheetClickListener(sheetBehaviour, 1))
            } else {
                backdrop.isClickable = false
                backdrop.isFocusable = false
                backdrop.background = null
            }

            // This is posted, so it runs after this method returns and the wrapper is attached.
            wrapperLayout.post(BottomSheetRunnable(sheetBehaviour, attrs, state, 0))

            return wrapperLayout
        }
    }
}
