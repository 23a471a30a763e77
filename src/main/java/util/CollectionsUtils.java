package util;

import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import branovan.BranovanResource;

/**
 * Helpers over wallet lists and offers.
 */
public final class CollectionsUtils {

    private CollectionsUtils() {
    }

    /**
     * Wraps each supported item in a BranovanResource, in order; null and unsupported items are
     * left out. A null collection gives an empty list.
     */
    public static List<BranovanResource> toList(Collection<?> items) {
        List<BranovanResource> result = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                BranovanResource resource = BranovanResource.wrap(item);
                if (resource != null) {
                    result.add(resource);
                }
            }
        }
        return result;
    }

    /**
     * A new list of the items, each wrapped as toList does.
     */
    public static List<BranovanResource> copyList(Collection<?> items) {
        return toList(items);
    }

    /**
     * An offer is saved once it has been issued to the consumer, which gives it a transaction id.
     */
    public static boolean isOfferSaved(Offer offer) {
        return offer != null && offer.getTransactionId() != null;
    }

    /**
     * A saved offer can be redeemed while it is still available.
     */
    public static boolean isRedeemable(Offer offer) {
        return isOfferSaved(offer) && offer.getStatus() == OfferStatus.AVAILABLE;
    }
}
