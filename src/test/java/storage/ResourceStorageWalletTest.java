/*
 * Checks the wallet merge in ResourceStorage directly, without the SDK or a server:
 * updateWalletItem replaces a delivery that has the same transaction id and adds one with a new
 * id, and removeOffer drops one delivery.
 */
package storage;

import static org.junit.Assert.assertEquals;

import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;
import com.vallera.branovan.android.sdk.model.OfferStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallet merge the issue, push and sync jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResourceStorageWalletTest {

    /**
     * Builds a delivery with the given transaction id and status that wraps an offer holding only
     * its key.
     */
    private static OfferDeliveryResource delivery(String transactionId, String offerKey, OfferStatus status) {
        OfferResource offer = new OfferResource();
        offer.setOfferKey(offerKey);
        OfferDeliveryResource delivery = new OfferDeliveryResource();
        delivery.setTransactionId(transactionId);
        delivery.setOffer(offer);
        delivery.setStatus(status);
        return delivery;
    }

    @Test
    public void updateWalletItemReplacesTheSameDeliveryAndAddsNewOnes() {
        ResourceStorage storage = new ResourceStorage(RuntimeEnvironment.getApplication());
        storage.updateWalletItem(delivery("tx-1", "offer-a", OfferStatus.AVAILABLE));
        storage.updateWalletItem(delivery("tx-2", "offer-b", OfferStatus.AVAILABLE));
        // Same transaction id tx-1 as the first update, so it replaces that delivery: the wallet
        // stays at 2 items, not 3, and tx-1 now reads USED.
        storage.updateWalletItem(delivery("tx-1", "offer-a", OfferStatus.USED));
        assertEquals(2, storage.getWallet().size());
        assertEquals(OfferStatus.USED, storage.offerDeliveries().findOffer("tx-1").getStatus());

        // Removes the delivery found by tx-2, leaving only tx-1.
        storage.removeOffer(storage.offerDeliveries().findOffer("tx-2"));
        assertEquals(1, storage.getWallet().size());
    }
}
