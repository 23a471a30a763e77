package com.vallera.branovan.android.sdk.model;

import java.util.List;

/**
 * The consumer's balance in a loyalty scheme held in the wallet.
 */
public interface LoyaltySchemeBalance {

    /**
     * Gets the transaction id of the wallet entry.
     * @return the transaction id
     */
    String getTransactionId();

    /**
     * Gets the points or stamps collected so far.
     * @return the points total
     */
    int getPointsTotal();

    /**
     * Gets the stamps of the card, one per site for trail schemes.
     * @return the stamp collection
     */
    List<LoyaltySchemeBalanceStampCollection> getStampCollection();

    /**
     * Gets the passbook URL of the balance.
     * @return the passbook URL
     */
    String getPassbookUrl();
}
