package app.views

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedAppBarLayout

/**
 * Each call builds a new ThemeViewStyler from the app bar layout's context.
 */
class ThemedAppBarLayoutFactory(private val layout: ThemedAppBarLayout): () -> ThemeViewStyler {
    override fun invoke(): ThemeViewStyler {
        return ThemeViewStyler(layout.context)
    }
}
