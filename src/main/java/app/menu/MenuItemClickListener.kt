package app.menu

import android.view.View

/**
 * A tap on a bottom menu item goes through the menu's click dispatch.
 */
class MenuItemClickListener(val menu: HeroMenuFragment, val item: HeroMenuItem) : View.OnClickListener {
    override fun onClick(view: View) {
        menu.dispatchMenuClick(item)
    }
}
