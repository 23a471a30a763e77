package sync;

import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.SyncWithServerMessage;
import timber.log.Timber;

/**
 * Reply to a wallet sync started from the wallet screen. A success marks the wallet synced and
 * applies the search result it carries, which updates the stored wallet and so its observers; a
 * failure clears the sync flag.
 */
public final class SyncCallback implements MessageListener<SyncWithServerMessage> {
    public final WhiteLabelApplication app;

    public SyncCallback(WhiteLabelApplication app) {
        this.app = app;
    }

    @Override
    public void onMessage(SyncWithServerMessage message) {
        Timber.d("Wallet sync result: %s", message);
        if (message.getType() == SyncWithServerMessage.Type.SUCCESS) {
            app.preferences.markWalletSynced();
            if (message.getSearchResultMessage() != null) {
                app.handleSearchResult(message.getSearchResultMessage(), false);
            }
        } else {
            app.preferences.clearWalletSyncSuccess();
            // The shown wallet stops its spinner and redraws its banner, as after a successful sync.
            new DataStore.MyStuffNotifier(app.config.observers).notifyObservers();
        }
    }
}
