package com.vallera.branovan.android.lib.resource.incentifi;

import com.vallera.branovan.android.sdk.model.OfferStatus;

/**
 * An offer delivered into the consumer's wallet.
 */
public interface OfferDelivery {

	OfferStatus getStatus();

	OfferResource getOffer();

	String getTransactionId();
}
