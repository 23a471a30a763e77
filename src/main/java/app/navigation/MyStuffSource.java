/*
 * Keeps a local copy of the "my stuff" list held by the application's data store and serves it by
 * position. The constructor copies the current list and registers myStuffListener with the store.
 * When the store reports a change, the listener refills the copy and then notifies the weakly held
 * DisplayableListener, if it is still alive. findPosition searches that same copy, so positions
 * always refer to the list as of the latest change callback.
 */
package app.navigation;

import com.vallera.branovan.android.client.whitelabel.lib.DataStore;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable;
import com.vallera.branovan.android.sdk.model.Offer;
import logging.LogWriter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Source of my stuff.
 */
public final class MyStuffSource implements DisplayableSource {

    /**
     * The list of displayables to load.
     */
    public final ArrayList items;

    /**
     * The listener for listening to this source's displayables changing.
     */
    public WeakReference<DisplayableListener> listener;

    /**
     * Source of the data store (app.config) that supplies the list and accepts the observer.
     */
    public final WhiteLabelApplication app;

    /**
     * Constructs a new displayable source.
     */
    public MyStuffSource(final WhiteLabelApplication app) {
        this.app = app;
        this.items = new ArrayList();
        // The copy is filled before the observer is registered, so a listener that is notified
        // later always replaces a populated list.
        this.items.addAll(app.config.getMyStuff());

        // myStuffListener is non-null here even though it is declared below, because instance
        // field initializers run before the constructor body.
        app.config.addObserver(myStuffListener);
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes ArrayList.get throw IndexOutOfBoundsException; no
        // bounds check is done here.
        return (Displayable) items.get(position);
    }

    @Override
    public List<Displayable> getItems() {
        // Returns a new list, so callers can change it without touching items, although the
        // elements themselves are shared.
        return new ArrayList<>(this.items);
    }

    @Override
    public void setListener(DisplayableListener displayableListener) {
        // A weak reference lets the listener be garbage collected while this source still lives;
        // after that, notifications silently stop.
        this.listener = new WeakReference<>(displayableListener);
    }

    @Override
    public void clearListener() {
        listener = null;
    }

    @Override
    public int findPosition(final String key, final String transactionId) {
        // Offers must match both the key and the transaction id (via
        // HomeNavigator.transactionIdEquals), while other items match on key alone. For example,
        // two offers with key K and transaction ids 1 and 2 are told apart by the id. Returns -1
        // when nothing matches.
        for (Displayable next : (ArrayList<Displayable>)items) {
            if (next.isOffer()) {
                final Offer offer = (Offer) next.item;
                LogWriter.DEFAULT.debug("Looking for key: %s, offer name: %s key: %s transId: %s",
                        key, offer.getName(), offer.getOfferKey(), offer.getTransactionId());
                if (next.getKey().equals(key) && HomeNavigator.transactionIdEquals(transactionId, offer.getTransactionId())) {
                    return items.indexOf(next);
                }
            } else if (next.getKey().equals(key)) {
                return items.indexOf(next);
            }
        }
        LogWriter.DEFAULT.warn("Failed to find position for the offer!");
        return -1;
    }

    /**
     * My stuff data listener.
     */
    public final DataStore.DataObserverAdapter myStuffListener = new DataStore.DataObserverAdapter() {
        @Override
        public void onMyStuffChanged() {
            LogWriter.DEFAULT.debug("my stuff displayables updated");
            // The list is cleared and refilled before the listener is called, so the listener
            // reads the new contents.
            items.clear();
            items.addAll(app.config.getMyStuff());

            // get() returns null once the listener has been collected, so both a cleared and a
            // collected listener skip the notification.
            final DisplayableListener local = listener != null ? listener.get() : null;
            if (local != null) {
                local.onDisplayablesChanged();
            }
        }
    };
}
