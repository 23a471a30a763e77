/*
 * Applies a push message to local storage according to its action. For OFFER_USED, it removes the
 * offer delivery that findOffer returns for the push resource. For STAMP_COLLECTED, it finds the
 * wallet loyalty balance whose key equals the resource, sets its points total and marks the stamp
 * collection for the pushed site as collected, then writes the item back. Any other action changes
 * nothing and counts as success. The outcome is published with the original push and returned as a
 * Boolean.
 */
package app.command;

import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceStampCollectionResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryBaseResource;
import com.vallera.branovan.android.sdk.message.HandlePushMessage;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;
import com.vallera.branovan.android.sdk.model.PushMessage;

import java.util.List;

import storage.ResourceStorage;
import util.CollectionsUtils;
import branovan.BranovanResource;
import logging.Logger2;

public final class HandlePushCommand extends BaseCommand {

    public final PushMessage pushMessage;

    public HandlePushCommand(ResourceStorage databaseHandler,
            PushMessage pushMessage) {
        super(databaseHandler, true, true);
        this.pushMessage = pushMessage;
    }

    @Override
    public final Object execute() throws Exception {
        // The resource string identifies the target: an offer lookup key for OFFER_USED, and a
        // wallet item key for STAMP_COLLECTED.
        String resource = pushMessage.getResource();
        boolean success = false;
        // With the constant first, equals raises no exception on a null action; a null action
        // falls to the final else, which reports success.
        if ("OFFER_USED".equals(pushMessage.getAction())) {
            OfferDeliveryBaseResource offerDelivery =
                    ((ResourceStorage.OfferDeliveryView) ((ResourceStorage) session).offerDeliveries()).findOffer(resource);
            // A missing offer is only logged; success stays false, so the message is FAILED.
            if (offerDelivery == null) {
                Logger2.log.warn("Handling push, offer not found for resource:" + resource);
            }
            else {
                Logger2.log.debug("Removing offer with key:" + offerDelivery.getTransactionId());
                ((ResourceStorage) session).removeOffer(offerDelivery);
                success = true;
            }
        }
        else if ("STAMP_COLLECTED".equals(pushMessage.getAction())) {
            // The wallet is copied into a list and scanned for the first loyalty balance whose key
            // equals the resource; the unchecked cast assumes every element is that wrapper type
            // exposing isLoyaltySchemeBalance, getKey and item.
            List wallet = CollectionsUtils.toList(((ResourceStorage) session).getWallet());
            LoyaltySchemeBalanceResource loyaltyItem = null;
            for (BranovanResource item : (List<BranovanResource>) wallet) {
                if (item.isLoyaltySchemeBalance()
                        && item.getKey().equals(resource)) {
                    loyaltyItem = (LoyaltySchemeBalanceResource) item.item;
                    break;
                }
            }
            if (loyaltyItem != null) {
                // pointsTotal must be present and numeric; otherwise Integer.parseInt throws
                // NumberFormatException, which ends execute before any storage change.
                loyaltyItem.setPointsTotal(Integer.parseInt(pushMessage.getString("pointsTotal")));
                String siteKey = pushMessage.getString("siteKey");
                List<LoyaltySchemeBalanceStampCollection> collection = loyaltyItem.getStampCollection();
                if (collection != null) {
                    // Only the first stamp collection whose site key equals the pushed siteKey is
                    // marked; a null collection list skips this step, but the points update is
                    // still saved.
                    for (LoyaltySchemeBalanceStampCollection stamps : collection) {
                        if (stamps.getSite().getSiteKey().equals(siteKey)) {
                            ((LoyaltySchemeBalanceStampCollectionResource)stamps).setCollected(true);
                            Logger2.log.debug("Updated stamp collection with site key:" + siteKey + " to be collected");
                            break;
                        }
                    }
                }
                ((ResourceStorage) session).removeOffer(loyaltyItem);
                ((ResourceStorage) session).updateWalletItem(loyaltyItem);
                success = true;
            }
        }
        else {
            // Unrecognised actions are acknowledged as successful without touching storage.
            success = true;
        }

        sendMessage(new HandlePushMessage(success? HandlePushMessage.Type.SUCCESS: HandlePushMessage.Type.FAILED,
                pushMessage));
        return success;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new HandlePushMessage(HandlePushMessage.Type.FAILED, pushMessage));
    }
}
