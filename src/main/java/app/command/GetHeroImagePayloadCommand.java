/*
 * Builds a JSON payload describing the consumer's current state for a hero image: available
 * offers, stored sites and wallet loyalty balances, plus the current location and the search
 * radius. execute reads these from local storage and packs them into a HeroImagePayload. It
 * serialises the payload with the shared Jackson mapper and publishes the bytes; no network
 * request is made. Serialisation errors are logged and reported as FAILED with a null payload
 * rather than thrown.
 */
package app.command;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallera.branovan.android.lib.resource.core.SiteResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDelivery;
import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.lib.resource.util.HeroImagePayload;
import com.vallera.branovan.android.sdk.message.GetHeroImagePayloadMessage;
import com.vallera.branovan.android.sdk.model.HeroImage;
import com.vallera.branovan.android.sdk.model.OfferStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import storage.ResourceStorage;
import com.vallera.branovan.android.sdk.BranovanSdk.LocationProvider;
import branovan.BranovanUtils;
import logging.Logger2;

/**
 * Typed command: execute returns the serialised payload bytes, or null when serialisation fails.
 */
public final class GetHeroImagePayloadCommand extends BaseCommand<GetHeroImagePayloadMessage,byte[]> {

    public final HeroImage heroImage;
    public final LocationProvider locationProvider;
    /**
     * Copied into the payload as given, without any range check.
     */
    public final int radius;

    public GetHeroImagePayloadCommand(ResourceStorage databaseHandler,
            LocationProvider locationProvider,
            HeroImage heroImage,
            int radius) {
        super(databaseHandler, false, true);
        this.locationProvider = locationProvider;
        this.radius = radius;
        this.heroImage = heroImage;
    }

    @Override
    public final byte[] execute() throws Exception {
        Collection<OfferDeliveryResource> offers =
                ((ResourceStorage.OfferDeliveryView) ((ResourceStorage) session).offerDeliveries()).getOffers();
        Logger2.log.debug("Number of offers: " + offers.size());
        List<OfferDelivery> deliveries = new ArrayList<>();
        // Only deliveries with status AVAILABLE go into the payload; for example, a stored offer
        // with status DELETED is logged by name and skipped.
        for(OfferDelivery offerDeliveryResource : offers) {
            if (offerDeliveryResource.getStatus() == OfferStatus.AVAILABLE) {
                deliveries.add(offerDeliveryResource);
            }
            else {
                Logger2.log.debug("Not adding offer: " + offerDeliveryResource.getOffer().getName() + " status: " + offerDeliveryResource.getStatus());
            }
        }

        List<SiteResource> sites = ((ResourceStorage) session).loadList(SiteResource.class, "sites");
        // The site count is passed as a one-element argument array to the logger's format call,
        // filling the %s.
        Object[] paramsArr = new Object[1];
        paramsArr[0] = sites.size();
        Logger2.log.debug("Got number of sites: %s", paramsArr);

        List<LoyaltySchemeBalanceResource> balances
                = new ArrayList<>();
        // The wallet holds mixed resource types; the runtime class check keeps only
        // LoyaltySchemeBalanceResource instances and their subclasses.
        for(Object res : ((ResourceStorage) session).getWallet()) {
            if(LoyaltySchemeBalanceResource.class.isAssignableFrom(res.getClass())) {
                balances.add((LoyaltySchemeBalanceResource)res);
            }
        }

        HeroImagePayload heroImagePayload = new HeroImagePayload(consumer, locationProvider.getLocation(), radius, sites, deliveries, balances);
        ObjectMapper objMapper = BranovanUtils.getMapper();
        byte[] payload = null;
        // Catching here means a serialisation failure sends the FAILED message below instead of
        // propagating out of execute.
        try {
            payload = objMapper.writeValueAsBytes(heroImagePayload);
        }
        catch(Exception e) {
            Logger2.log.error(e,"Failed to serialize hero payload");
        }

        if(payload != null)
            sendMessage(new GetHeroImagePayloadMessage(GetHeroImagePayloadMessage.Type.SUCCESS, payload));
        else
            sendMessage(new GetHeroImagePayloadMessage(GetHeroImagePayloadMessage.Type.FAILED, payload));

        return payload;
    }

    @Override
    public final void sendFailure() {
        sendMessage(new GetHeroImagePayloadMessage(GetHeroImagePayloadMessage.Type.FAILED, null));
    }
}
