/*
 * Records the collection of a loyalty reward tier on the device. It requires a logged-in consumer
 * loaded from the session. It confirms that the wallet contains a balance for the scheme, then
 * builds a REWARD event worth the tier's points and saves it in the local store. On success it
 * also stores the event time as the scheme's last-event timestamp. The outcome is a
 * CollectLoyaltyRewardMessage, SUCCESS or FAILED, carrying the scheme and tier.
 */
package app.command;

import com.vallera.branovan.android.lib.resource.fortifi.LoyaltyEventResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltyEventType;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.sdk.message.CollectLoyaltyRewardMessage;
import com.vallera.branovan.android.sdk.model.LoyaltyScheme;
import com.vallera.branovan.android.sdk.model.RewardTier;

import logging.Logger2;
import branovan.BranovanResource;
import branovan.BranovanUtils;
import storage.ResourceStorage;
import util.CollectionsUtils;

import java.util.Date;
import java.util.List;

public final class CollectLoyaltyRewardCommand extends BaseCommand {

    public final LoyaltyScheme scheme;
    public final RewardTier tier;

    public CollectLoyaltyRewardCommand(ResourceStorage session, LoyaltyScheme scheme, RewardTier tier) {
        // With no consumer in the session, call sends FAILED without running execute.
        super(session, true, true);
        this.scheme = scheme;
        this.tier = tier;
    }

    @Override
    public final Object execute() throws Exception {

        final List<BranovanResource> resources = CollectionsUtils.toList(session.getWallet());

        LoyaltySchemeBalanceResource balanceResource = null;
        for (final BranovanResource r : resources) {
            if (r.isLoyaltySchemeBalance() && r.getKey().equals(scheme.getLoyaltySchemeKey())) {
                // The first matching balance wins; it is used only as a presence check and its
                // values are not read here.
                balanceResource = (LoyaltySchemeBalanceResource) r.item;
                break;
            }
        }

        if (balanceResource == null) {
            sendFailure();
            return false;
        }

        LoyaltyEventResource resource = new LoyaltyEventResource();
        resource.setLoyaltySchemeKey(scheme.getLoyaltySchemeKey());
        resource.setClientStatus(LoyaltyEventResource.ClientStatus.SUCCESS);
        resource.setType(LoyaltyEventType.REWARD);
        resource.setValidatedOn(new Date());
        resource.setPoints(tier.getPointValue());

        // store the event under a date based key and, on success, the scheme's last event timestamp
        ResourceStorage store = session;
        try {
            // The key depends only on the formatted date, so two events whose timestamps format to
            // the same string get the same key.
            String formattedDate = store.dateFormat.format(resource.getValidatedOn());
            long time = resource.getValidatedOn().getTime();
            String key = "loyevents" + formattedDate;
            Logger2.log.debug("Saving loyalty event:" + resource + " validated on: " + resource.getValidatedOn()
                    + " key:" + key);
            Logger2.log.debug("Saving loyalty event with key: " + key);
            store.db.save(key, BranovanUtils.serialize(resource));
            // The status is set to SUCCESS a few lines above, so this branch runs on each call
            // that reaches it.
            if (resource.getClientStatus() == LoyaltyEventResource.ClientStatus.SUCCESS) {
                // Stored as the decimal millisecond count in text form, e.g. "1000" for one second
                // after the epoch.
                byte[] bytes = ("" + time).getBytes();
                try {
                    store.db.save("loyschemelastevent" + resource.getLoyaltySchemeKey(), bytes);
                } catch (Exception e) {
                    // A failed timestamp write is only logged; the event is already saved and the
                    // command still reports SUCCESS.
                    Logger2.log.error(e, "Failed to save loyalty scheme event last timestamp");
                }
            }
        } catch (Exception e) {
            // If the event cannot be stored, FAILED is sent and false returned.
            Logger2.log.error(e, "Could not save or update loyalty event");
            sendFailure();
            return false;
        }

        sendMessage(new CollectLoyaltyRewardMessage(CollectLoyaltyRewardMessage.Type.SUCCESS, scheme, tier));
        return true;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new CollectLoyaltyRewardMessage(CollectLoyaltyRewardMessage.Type.FAILED, scheme, tier));
    }
}
