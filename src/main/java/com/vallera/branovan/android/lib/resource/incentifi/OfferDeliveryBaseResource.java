/*
 * Holds the three OfferDelivery values in plain fields. Each interface getter returns exactly what
 * its setter last stored.
 */
package com.vallera.branovan.android.lib.resource.incentifi;

import com.vallera.branovan.android.sdk.model.OfferStatus;

/**
 * The transaction id, status and offer of a wallet delivery.
 */
public class OfferDeliveryBaseResource implements OfferDelivery {

	/**
	 * All three start as null, so a new instance reports no transaction, status or offer until the
	 * setters run.
	 */
	private String transactionId;
	private OfferStatus status;
	private OfferResource offer;

	@Override
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public OfferStatus getStatus() {
		return status;
	}

	public void setStatus(OfferStatus status) {
		this.status = status;
	}

	@Override
	public OfferResource getOffer() {
		return offer;
	}

	public void setOffer(OfferResource offer) {
		this.offer = offer;
	}
}
