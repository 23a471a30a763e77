package util;

import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferStatus;

import java.util.ArrayList;
import java.util.List;

import branovan.BranovanResource;

/**
 * List helpers for the stored wallet, whose entries are kept as raw resources.
 */
public final class CollectionsUtils {

    private CollectionsUtils() {
    }

    /**
     * A new, modifiable list with each item wrapped as a BranovanResource, in the same order.
     * Items that BranovanResource cannot wrap are left out.
     */
    public static List<BranovanResource> toList(List<?> items) {
        List<BranovanResource> result = new ArrayList<>();
        for (Object item : items) {
            BranovanResource resource = BranovanResource.wrap(item);
            if (resource != null) {
                result.add(resource);
            }
        }
        return result;
    }

    /**
     * A new, modifiable list with the same items in the same order.
     */
    public static <T> List<T> copyList(List<T> items) {
        return new ArrayList<>(items);
    }

    /**
     * An offer is saved once it has been issued to the consumer, which gives it a transaction id.
     */
    public static boolean isOfferSaved(Offer offer) {
        return offer.getTransactionId() != null;
    }

    /**
     * Only an available offer can still be redeemed; used, rated and deleted ones cannot.
     */
    public static boolean isRedeemable(Offer offer) {
        return offer.getStatus() == OfferStatus.AVAILABLE;
    }
}
