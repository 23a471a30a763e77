package com.vallera.branovan.android.sdk.model;

import android.location.Location;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An offer, either found nearby or delivered into the consumer's wallet.
 */
public interface Offer {

    /**
     * Gets whether the offer is an advert.
     * @return whether the offer is an advert
     */
    boolean getAdvert();

    /**
     * Gets the monetary amount of the offer.
     * @return the amount, or null
     */
    Double getAmount();

    /**
     * Gets the days and times at which the offer is available.
     * @return the availability, or null
     */
    OfferAvailabilities getAvailability();

    /**
     * Gets the balance left on the offer.
     * @return the balance, or null
     */
    Double getBalance();

    /**
     * Gets the blackouts of the offer.
     * @return the blackouts by key
     */
    Map<String, Blackout> getBlackouts();

    /**
     * Gets the code of the offer.
     * @return the code
     */
    String getCode();

    /**
     * Gets when the offer was delivered to the consumer.
     * @return the creation date, or null
     */
    Date getCreatedOn();

    /**
     * Gets the currency code of the amount.
     * @return the currency code
     */
    String getCurrencyCode();

    /**
     * Gets the description of the offer.
     * @return the description
     */
    String getDescription();

    /**
     * Gets the end date of the offer.
     * @return the end date, or null
     */
    Date getEnd();

    /**
     * Gets the image URI of the offer.
     * @return the image URI
     */
    String getImageUri();

    /**
     * Gets the location of the offer.
     * @return the location, or null
     */
    Location getLocation();

    /**
     * Gets every location of the offer.
     * @return the locations
     */
    List<Location> getLocations();

    /**
     * Gets the name of the offer.
     * @return the name
     */
    String getName();

    /**
     * Gets the key of the offer.
     * @return the offer key
     */
    String getOfferKey();

    /**
     * Gets the consumer's rating of the offer.
     * @return the rating, or null
     */
    Rating getOfferRating();

    /**
     * Gets the passbook URL of the offer.
     * @return the passbook URL
     */
    String getPassbookUrl();

    /**
     * Gets when the offer was published.
     * @return the publication date
     */
    Date getPublishedOn();

    /**
     * Gets the site of the offer.
     * @return the site, or null
     */
    Site getSite();

    /**
     * Gets the keys of the site groups the offer belongs to.
     * @return the site group keys
     */
    List<String> getSiteGroups();

    /**
     * Gets the start date of the offer.
     * @return the start date, or null
     */
    Date getStart();

    /**
     * Gets the status of the delivered offer.
     * @return the status, or null when the offer is not in the wallet
     */
    OfferStatus getStatus();

    /**
     * Gets the tags of the offer.
     * @return the tags
     */
    List<Tag> getTags();

    /**
     * Gets the terms and conditions of the offer.
     * @return the terms and conditions, or null
     */
    TermsAndConditions getTermsAndConditions();

    /**
     * Gets the time zone of the offer's dates.
     * @return the time zone id
     */
    String getTimeZone();

    /**
     * Gets the transaction id of the delivered offer.
     * @return the transaction id, or null when the offer is not in the wallet
     */
    default String getTransactionId() {
        return null;
    }

    /**
     * Gets whether using the offer needs a verification.
     * @return whether verification is required
     */
    boolean getVerificationRequired();

    /**
     * Gets whether the offer is a gift card.
     * @return whether the offer is a gift card
     */
    boolean isGiftCard();

    /**
     * Gets whether the offer can be used more than once.
     * @return whether the offer is multiple
     */
    boolean isMultiple();

    /**
     * Gets whether the offer is a reward.
     * @return whether the offer is a reward offer
     */
    boolean isRewardOffer();

    /**
     * Gets whether the offer has been withdrawn.
     * @return whether the offer is withdrawn
     */
    boolean isWithdrawn();
}
