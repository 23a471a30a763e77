/*
 * Deletes one stored offer. execute looks up the caller's offer in local storage by transaction
 * id, sends a delete request for it to the server, drops it from storage and publishes a
 * DeleteOfferMessage carrying a copy whose status is DELETED. When the offer is not stored
 * locally, no request is made; the caller's offer is wrapped in DeletedOfferWrapper so receivers
 * still see a DELETED status. The failure callbacks publish the caller's original offer instead.
 * The session, consumer and sendMessage used here are inherited from BaseCommand.
 */
package app.command;

import android.location.Location;

import com.vallera.branovan.android.lib.resource.incentifi.OfferDeliveryResource;
import com.vallera.branovan.android.sdk.BranovanSdkConfiguration;
import com.vallera.branovan.android.sdk.message.DeleteOfferMessage;
import com.vallera.branovan.android.sdk.model.Blackout;
import com.vallera.branovan.android.sdk.model.Offer;
import com.vallera.branovan.android.sdk.model.OfferAvailabilities;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Rating;
import com.vallera.branovan.android.sdk.model.Site;
import com.vallera.branovan.android.sdk.model.Tag;
import com.vallera.branovan.android.sdk.model.TermsAndConditions;

import java.util.Date;
import java.util.List;
import java.util.Map;

import storage.ResourceStorage;
import platform.PlatformClientUtils;
import api.ApiClient;
import network.request.RequestInterceptor;
import net.sydalor.ResponseParser;
import branovan.BranovanUtils;
import logging.Logger2;
import com.vallera.branovan.android.sdk.BranovanSdk.LocationProvider;

public final class DeleteOfferCommand extends BaseCommand {

    /**
     * Offer supplied by the caller; only its transaction id is used for the lookup, and it is the
     * payload of the failure messages. When it is null, execute reports FAILED.
     */
    public final Offer offer;
    /**
     * Provides the configuration, API client and location provider that execute casts and uses to
     * build the delete request.
     */
    public final PlatformClientUtils client;

    public DeleteOfferCommand(ResourceStorage databaseHandler, PlatformClientUtils client, Offer offer) {
        super(databaseHandler, true, true);
        this.offer = offer;
        this.client = client;
    }

    @Override
    public final Object execute() throws Exception {
        // Stays null only when offer is null, because both inner branches assign it; it decides
        // both the message type and the boolean result.
        Offer deletedOffer = null;
        if (offer != null) {
            // The lookup is by transaction id, so an offer whose delivery was already removed from
            // storage falls through to the wrapper branch below.
            OfferDeliveryResource offerDelivery =
                    ((ResourceStorage.OfferDeliveryView) ((ResourceStorage) session).offerDeliveries())
                            .findOffer(offer.getTransactionId());
            if (offerDelivery != null) {
                Logger2.log.debug("Starting to delete offer with status:" + offerDelivery.getStatus());
                // The channel key and the stored delivery's transaction id are passed after the
                // parser, matching the {channelKey} and {offerKey} placeholders in the path. The
                // interceptor carries the consumer, channel key, white-label version and current
                // location. If the request throws, execute leaves before the local removal, so
                // storage still holds the offer.
                BranovanSdkConfiguration configuration = (BranovanSdkConfiguration) client.configuration;
                // request method 4, no request body and no typed response
                ((ApiClient) client.apiClient).request(configuration.getServerUrl() +
                        "search/wallet/{channelKey}/offer/{offerKey}", 4,
                        new RequestInterceptor<>(consumer, configuration.getChannelKey(), null,
                                configuration.getWhitelabelVersion(),
                                ((LocationProvider) client.locationProvider).getLocation()),
                        new ResponseParser<>(null), configuration.getChannelKey(), offerDelivery.getTransactionId());
                ((ResourceStorage) session).removeOffer(offerDelivery);
                // The status is set on the in-memory resource after it has been removed from
                // storage, so that the Offer built next reports DELETED.
                offerDelivery.setStatus(OfferStatus.DELETED);
                deletedOffer = BranovanUtils.fromDelivery(offerDelivery);
            }
            else {
                Logger2.log.debug("Could not find offer with the provided transaction id for deletion");
                // With no local record, the caller's offer is still reported as deleted, so this
                // case also yields SUCCESS.
                deletedOffer = new DeletedOfferWrapper(offer);
            }
        }
        sendMessage(new DeleteOfferMessage(deletedOffer != null? DeleteOfferMessage.Type.SUCCESS: DeleteOfferMessage.Type.FAILED,
                deletedOffer));
        // Boxed Boolean: true for both the found and the not-found lookup, false only for a null
        // offer.
        return (deletedOffer != null);
    }

    @Override
    public final void sendFailure() {
        // Unlike execute, the failure paths send the caller's offer unchanged, with whatever
        // status it had.
        sendMessage(new DeleteOfferMessage(DeleteOfferMessage.Type.FAILED, offer));
    }

    @Override
    public final void onConnectionFailure() {
        sendMessage(new DeleteOfferMessage(DeleteOfferMessage.Type.FAILED_NO_CONNECTION, offer));
    }

    /**
     * Read-only view of an offer that forwards each getter to the wrapped offer, except getStatus,
     * which is fixed to DELETED; the wrapped offer itself is not modified. The wrapped offer must
     * be non-null, because every other getter dereferences it.
     */
    public static final class DeletedOfferWrapper implements Offer {

        public final Offer offer;

        public DeletedOfferWrapper(Offer offer) {
            this.offer = offer;
        }

        @Override
        public final boolean getAdvert() {
            return offer.getAdvert();
        }

        @Override
        public final Double getAmount() {
            return offer.getAmount();
        }

        @Override
        public final OfferAvailabilities getAvailability() {
            return offer.getAvailability();
        }

        @Override
        public final Double getBalance() {
            return offer.getBalance();
        }

        @Override
        public final Map<String, Blackout> getBlackouts() {
            return offer.getBlackouts();
        }

        @Override
        public final String getCode() {
            return offer.getCode();
        }

        @Override
        public final Date getCreatedOn() {
            return offer.getCreatedOn();
        }

        @Override
        public final String getCurrencyCode() {
            return offer.getCurrencyCode();
        }

        @Override
        public final String getDescription() {
            return offer.getDescription();
        }

        @Override
        public final Date getEnd() {
            return offer.getEnd();
        }

        @Override
        public final String getImageUri() {
            return offer.getImageUri();
        }

        @Override
        public final Location getLocation() {
            return offer.getLocation();
        }

        @Override
        public final List<Location> getLocations() {
            return offer.getLocations();
        }

        @Override
        public final String getName() {
            return offer.getName();
        }

        @Override
        public final String getOfferKey() {
            return offer.getOfferKey();
        }

        @Override
        public final Rating getOfferRating() {
            return offer.getOfferRating();
        }

        @Override
        public final String getPassbookUrl() {
            return offer.getPassbookUrl();
        }

        @Override
        public final Date getPublishedOn() {
            return offer.getPublishedOn();
        }

        @Override
        public final Site getSite() {
            return offer.getSite();
        }

        @Override
        public final List<String> getSiteGroups() {
            return offer.getSiteGroups();
        }

        @Override
        public final Date getStart() {
            return offer.getStart();
        }

        @Override
        public final OfferStatus getStatus() {
            // The only getter that is not delegated; this is what marks a not-found offer as
            // deleted for message receivers.
            return OfferStatus.DELETED;
        }

        @Override
        public final List<Tag> getTags() {
            return offer.getTags();
        }

        @Override
        public final TermsAndConditions getTermsAndConditions() {
            return offer.getTermsAndConditions();
        }

        @Override
        public final String getTimeZone() {
            return offer.getTimeZone();
        }

        @Override
        public final String getTransactionId() {
            return offer.getTransactionId();
        }

        @Override
        public final boolean getVerificationRequired() {
            return offer.getVerificationRequired();
        }

        @Override
        public final boolean isGiftCard() {
            return offer.isGiftCard();
        }

        @Override
        public final boolean isMultiple() {
            return offer.isMultiple();
        }

        @Override
        public final boolean isRewardOffer() {
            return offer.isRewardOffer();
        }

        @Override
        public final boolean isWithdrawn() {
            return offer.isWithdrawn();
        }
    }
}
