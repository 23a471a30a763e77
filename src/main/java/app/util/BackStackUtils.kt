package app.util

import android.view.View
import app.ui.SiteDetailFragment
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity

/**
 * Bottom menu and back stack checks for screens shown over the main activity. Back stack entries
 * are named after the fragment's simple class name.
 */
object BackStackUtils {

    /**
     * Hides the activity's bottom menu; true when it was showing.
     */
    fun hideBottomMenu(activity: WhiteLabelMainActivity?): Boolean {
        val bottomMenu = activity?.findViewById<View>(R.id.bottom_fragment_container) ?: return false
        val showing = bottomMenu.visibility == View.VISIBLE
        activity.hideBottomMenu()
        return showing
    }

    /**
     * Whether the site detail is the top entry of the activity's back stack.
     */
    fun isSiteDetailShown(activity: WhiteLabelMainActivity?): Boolean {
        val manager = activity?.supportFragmentManager ?: return false
        val count = manager.backStackEntryCount
        return count > 0 && manager.getBackStackEntryAt(count - 1).name == SiteDetailFragment::class.java.simpleName
    }
}
