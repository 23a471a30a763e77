/*
 * Handles SDK messages for three screens, with the int kind choosing how the owner and the message
 * are cast. Kind 0 ends a consumer verification on an offer detail, kind 1 ends a logout on the
 * registration form, and any other value ends a wallet sync started from a banner. Each branch
 * first hides a progress indicator and then acts on the message type.
 */
package app.ui;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.client.whitelabel.lib.ui.views.BannerView;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BannerController;
import com.vallera.branovan.android.client.whitelabel.lib.utils.BannerRunnable;
import com.vallera.branovan.android.client.whitelabel.lib.utils.UiUtils;
import com.vallera.branovan.android.sdk.message.LogoutConsumerMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;
import app.navigation.MainView;
import app.tasks.ActionTask;

public final class MessageHandler implements MessageListener
{
    public final Object owner;
    public final int kind;

    public MessageHandler(final Object owner, final int kind)
    {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMessage(final Object message)
    {
        switch (kind)
        {
            case 0:
                {
                    final OfferDetailFragment fragment = (OfferDetailFragment) owner;
                    final VerifyConsumerMessage typed = (VerifyConsumerMessage) message;
                    // Progress is hidden on the calling thread, before ActionTask is posted to the
                    // UI thread.
                    fragment.hideProgress();
                    ((WhiteLabelMainActivity) fragment.activity).runOnUiThread(new ActionTask(typed, fragment.activity, 6));
                    return;
                }
            
            case 1:
                {
                    final RegisterFragment fragment = (RegisterFragment) owner;
                    final LogoutConsumerMessage typed = (LogoutConsumerMessage) message;
                    fragment.hideProgress();
                    // Any type other than SUCCESS leaves the logged-in state and search history
                    // untouched; only the progress is hidden.
                    if (typed.getType() == LogoutConsumerMessage.Type.SUCCESS) {
                        fragment.getWhiteLabelApplication().handleLogoutSuccess();
                        ((WhiteLabelMainActivity) fragment.activity).clearSearchHistory();
                    }
                    return;
                }

            default:
                {
                    final BannerController.BannerSyncClickListener listener = (BannerController.BannerSyncClickListener) owner;
                    final SyncWithServerMessage msg = (SyncWithServerMessage) message;
                    // On success the wallet is marked synced and the search result is applied with
                    // false as its second argument; on any other type the sync-success marker is
                    // cleared instead.
                    if (msg.getType() == SyncWithServerMessage.Type.SUCCESS) {
                        listener.getApp().preferences.markWalletSynced();
                        listener.getApp().handleSearchResult(msg.getSearchResultMessage(), false);
                        // The banner config can be null, and both branches then skip hiding
                        // progress.
                        MainView mainView = listener.getController().getBannerConfig();
                        if (mainView != null) {
                            mainView.hideProgress();
                        }
                    } else {
                        listener.getApp().preferences.clearWalletSyncSuccess();
                        final MainView mainView = listener.getController().getBannerConfig();
                        if (mainView != null) {
                            mainView.hideProgress();
                        }
                    }
    
                    // The banner is redrawn on the main thread after either outcome, with the same
                    // banner view passed as both view arguments.
                    final BannerController controller = listener.getController();
                    final BannerView bannerView = listener.getBanner();
                    UiUtils.runOnMain(new BannerRunnable(controller, bannerView, bannerView));
                    return;
                }
        }
    }
}
