package com.vallera.branovan.android.sdk.model;

import android.location.Location;

import com.vallera.branovan.android.lib.resource.core.Transaction;

import java.util.Date;
import java.util.List;

/**
 * A loyalty scheme: a stamp card or a points scheme.
 */
public interface LoyaltyScheme {

    /**
     * The kinds of loyalty scheme.
     */
    enum Type {
        STAMP,
        POINT
    }

    /**
     * Gets the key of the scheme.
     * @return the loyalty scheme key
     */
    String getLoyaltySchemeKey();

    /**
     * Gets the kind of the scheme.
     * @return the type
     */
    Type getType();

    /**
     * Gets the name of the scheme.
     * @return the name
     */
    String getName();

    /**
     * Gets the description of the scheme.
     * @return the description
     */
    String getDescription();

    /**
     * Gets the name of the account that runs the scheme.
     * @return the account name
     */
    String getAccountName();

    /**
     * Gets the image URL of the scheme's card.
     * @return the card image URL
     */
    String getCardImageUrl();

    /**
     * Gets the image URL of one stamp.
     * @return the stamp image URL
     */
    String getStampImageUrl();

    /**
     * Gets how many stamps are shown in one row of the card.
     * @return the stamps per row
     */
    int getStampsPerRow();

    /**
     * Gets how stamps must be collected.
     * @return the collection type, or null
     */
    LoyaltySchemeCollectionType getCollectionType();

    /**
     * Gets the state of the scheme.
     * @return the state, or null
     */
    LoyaltySchemeState getState();

    /**
     * Gets when the state last changed.
     * @return the date, or null
     */
    Date getStateChangedOn();

    /**
     * Gets the message shown when the scheme is closed.
     * @return the closed message
     */
    String getClosedMessage();

    /**
     * Gets the end date of the scheme.
     * @return the end date, or null
     */
    Date getEnd();

    /**
     * Gets the expiry date of the scheme.
     * @return the expiry date, or null
     */
    Date getExpiryDate();

    /**
     * Gets the location of the scheme.
     * @return the location, or null
     */
    Location getLocation();

    /**
     * Gets every location of the scheme.
     * @return the locations
     */
    List<Location> getLocations();

    /**
     * Gets the site of the scheme.
     * @return the site, or null
     */
    Site getSite();

    /**
     * Gets the site groups of the scheme.
     * @return the site groups
     */
    List<SiteGroup> getSiteGroups();

    /**
     * Gets the tags of the scheme.
     * @return the tags
     */
    List<Tag> getTags();

    /**
     * Gets the reward tiers of the scheme.
     * @return the reward tiers
     */
    List<RewardTier> getRewardTiers();

    /**
     * Gets the terms and conditions of the scheme.
     * @return the terms and conditions, or null
     */
    TermsAndConditions getTermsAndConditions();

    /**
     * Gets the consumer's balance in the scheme.
     * @return the balance, or null when the scheme is not in the wallet
     */
    LoyaltySchemeBalance getLoyaltyPoints();

    /**
     * Gets the consumer's transactions in the scheme.
     * @return the transactions
     */
    List<Transaction> getTransactionHistory();
}
