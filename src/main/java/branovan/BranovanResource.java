/*
 * Wraps an offer, offer delivery, loyalty scheme or scheme balance so that items of these types
 * can be identified, compared and labelled the same way. wrap accepts only items of a listed type
 * and returns null for anything else. The is* checks choose the branch that getKey,
 * getTransactionId and toString use to reach the item's key, transaction id or name. equals treats
 * two resources as equal when their transaction ids match or, failing that, when their keys match,
 * and hashCode hashes only the key to stay consistent with this.
 */
package branovan;

import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDelivery;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.Offer;

import java.util.ArrayList;
import java.util.Objects;

import logging.Logger;

public final class BranovanResource {

    /**
     * wrap accepts an item assignable to any type listed here. A new type also needs a branch in
     * the is* checks, getKey, getTransactionId and toString.
     */
    public static ArrayList supportedTypes = new ArrayList<Class>();

    static {
        supportedTypes.add(Offer.class);
        supportedTypes.add(OfferDelivery.class);
        supportedTypes.add(LoyaltyScheme.class);
        supportedTypes.add(LoyaltySchemeBalance.class);
    }

    public final Object item;

    public BranovanResource(Object item) {
        this.item = item;
    }

    /**
     * Returns null for null input and for an unlisted type, logging a warning in both cases, so
     * callers must handle a null result. Matching uses isAssignableFrom, so implementations and
     * subclasses of a listed type are accepted.
     */
    public static BranovanResource wrap(final Object item) {
        if (item != null) {
            for (Object type : supportedTypes) {
                Class cl = (Class) type;
                if (cl.isAssignableFrom(item.getClass())) {
                    return new BranovanResource(item);
                }
            }
            Logger.log.warn("Cannot create podifiresource for: %s", item.getClass());
        } else {
            Logger.log.warn("Cannot create podifiresource as input item is NULL");
        }
        return null;
    }

    /**
     * Branches are tried in order, and the first type the item matches supplies the key. The
     * result is null when no branch matches or the source key is null.
     */
    public final String getKey() {
        String result = null;
        if (isOffer()) {
            result = ((Offer) item).getOfferKey();
        } else if (isOfferDelivery()) {
            // A delivery's key is taken from the offer it delivers, so a delivery and its offer
            // share a key.
            result = ((OfferDeliveryResource) item).getOffer().getOfferKey();
        } else if (isLoyaltyScheme()) {
            result = ((LoyaltyScheme)item).getLoyaltySchemeKey();
        } else if (isLoyaltySchemeBalance()) {
            result = ((LoyaltySchemeBalanceResource) item).getLoyaltyScheme().getLoyaltySchemeKey();
        }
        return result;
    }

    public final String getTransactionId() {
        String result = null;
        if (isOffer()) {
            result = ((Offer) item).getTransactionId();
        } else if (isOfferDelivery()) {
            result = ((OfferDelivery) item).getTransactionId();
        } else if (isLoyaltyScheme()) {
            // A scheme's transaction id comes from its attached points balance. With no balance
            // attached, the result stays null.
            LoyaltySchemeBalance balance = ((LoyaltyScheme)item).getLoyaltyPoints();
            if (balance != null) {
                result = balance.getTransactionId();
            }
        } else if (isLoyaltySchemeBalance()) {
            result = ((LoyaltySchemeBalance)item).getTransactionId();
        }

        return result;
    }

    /**
     * Each is* check dereferences item. Instances made through wrap always hold a non-null item,
     * but the public constructor does not check this.
     */
    public final boolean isLoyaltySchemeBalance() {
        return LoyaltySchemeBalance.class.isAssignableFrom(item.getClass());
    }

    public final boolean isLoyaltyScheme() {
        return LoyaltyScheme.class.isAssignableFrom(item.getClass());
    }

    public final boolean isOffer() {
        return Offer.class.isAssignableFrom(item.getClass());
    }

    public final boolean isOfferDelivery() {
        return OfferDelivery.class.isAssignableFrom(item.getClass());
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = o == this;
        if (!result) {
            if (o != null && o.getClass() == BranovanResource.class) {
                final BranovanResource resource = (BranovanResource) o;
                // The other item's class must be this item's class or a supertype of it before
                // keys and ids are compared.
                if (resource.item.getClass().isAssignableFrom(item.getClass())) {
                    final String thisKey = this.getKey();
                    final String otherKey = resource.getKey();

                    // Example: two offers with keys "A" and "A" and transaction ids "t1" and "t2"
                    // fail the id test, then match on key, so they are equal. With both ids null,
                    // the key decides alone.
                    final String thisTranx = this.getTransactionId();
                    final String otherTranx = resource.getTransactionId();

                    // a matching transaction id wins, otherwise the keys are compared
                    result = (thisTranx != null && thisTranx.equals(otherTranx)) ? true : (thisKey != null && thisKey.equals(otherKey));
                }
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        //equal resources may differ in transaction id, so only the key is hashed
        return Objects.hash(this.getKey());
    }

    @Override
    public final String toString() {
        // Returns the display name of the item, taken from the nested offer or scheme for
        // deliveries and balances. It is null when no branch matches.
        String result = null;
        if (this.isOffer()) {
            Offer rs = ((Offer) item);
            result = rs.getName();
        } else if (this.isOfferDelivery()) {
            OfferDeliveryResource rs = ((OfferDeliveryResource) item);
            result = rs.getOffer().getName();
        } else if (this.isLoyaltyScheme()) {
            LoyaltyScheme rs = (LoyaltyScheme)item;
            result = rs.getName();
        } else if (this.isLoyaltySchemeBalance()) {
            LoyaltySchemeBalanceResource rs = (LoyaltySchemeBalanceResource)item;
            result = rs.getLoyaltyScheme().getName();
        }
        return result;
    }

}
