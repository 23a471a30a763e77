package app.views

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedToolbar

/**
 * Each call builds a new CloseClickListener from the toolbar's context.
 */
class ThemedToolbarFactory(private val toolbar: ThemedToolbar): () -> CloseClickListener {
    override fun invoke(): CloseClickListener {
        return CloseClickListener(toolbar.context)
    }
}
