package app.views

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedToolbar

/**
 * Each call builds a new ThemeViewStyler from the toolbar's context.
 */
class ThemedToolbarFactory(private val toolbar: ThemedToolbar): () -> ThemeViewStyler {
    override fun invoke(): ThemeViewStyler {
        return ThemeViewStyler(toolbar.context)
    }
}
