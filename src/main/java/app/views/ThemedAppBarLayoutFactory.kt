package app.views

import com.vallera.branovan.android.client.whitelabel.lib.ui.views.ThemedAppBarLayout

/**
 * Each call builds a new CloseClickListener from the app bar layout's context.
 */
class ThemedAppBarLayoutFactory(private val layout: ThemedAppBarLayout): () -> CloseClickListener {
    override fun invoke(): CloseClickListener {
        return CloseClickListener(layout.context)
    }
}
