/*
 * Finds the BannerView inside a container and posts a BannerRunnable for it on the main thread
 * through UiUtils.runOnMain. The nested click listener shows progress on the controller's
 * bannerConfig and then asks app.sdk to sync with the server, passing a MessageHandler built from
 * the listener itself. The controller also keeps an ApplicationRunnable created for app.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils

import android.view.View
import tasks.ApplicationRunnable
import app.navigation.MainView
import app.ui.MessageHandler
import com.imotaxi.australia.R
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.BannerView

class BannerController constructor(
    val app: WhiteLabelApplication,
    val bannerConfig: MainView?
) {
    /**
     * Does nothing when the container is null or has no view with id banner_view, so it is safe to
     * call before the layout holds a banner.
     */
    fun bindBanner(container: View?) {
        if (container == null) {
            return
        }
        val banner = container.findViewById<BannerView?>(R.id.banner_view)
        if (banner == null) {
            return
        }
        // The banner is handed to BannerRunnable only after both null checks, and the work is
        // posted rather than run inline so it happens on the main thread.
        UiUtils.runOnMain(
            BannerRunnable(
                this, banner, banner
            )
        )
    }

    /** Click handler that shows progress and syncs with the server */
    class BannerSyncClickListener(
        val app: WhiteLabelApplication,
        val controller: BannerController,
        val banner: BannerView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // When bannerConfig is null, the progress call is skipped but the server sync below
            // still starts.
            val mainview: MainView? = controller.bannerConfig
            mainview?.showProgress(null)
            app.sdk.syncWithServer(MessageHandler(this, 2))
        }
    }
    val appCallback: ApplicationRunnable = ApplicationRunnable(app, 1)
}
