package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeBalanceStampCollectionResource;
import com.vallera.branovan.android.lib.resource.fortifi.LoyaltySchemeResource;
import com.vallera.branovan.android.lib.resource.incentifi.OfferResource;
import com.vallera.branovan.android.sdk.model.OfferStatus;
import com.vallera.branovan.android.sdk.model.Rating;

import java.util.Date;
import java.util.List;

/**
 * One wallet entry as the server sends it: either an offer delivery (offer set) or a loyalty
 * scheme balance (loyaltyScheme set), with the transaction data of that entry.
 */
public class WalletResource {

	/**
	 * MONETARY for an offer, STAMP or POINT for a loyalty scheme.
	 */
	public String type;
	public String transactionId;
	public OfferStatus status;
	public Date createdOn;
	public Double balance;
	@JsonFormat(with = JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
	public Rating offerRating;
	public boolean verificationRequired;
	public String passbookUrl;
	public int pointsTotal;
	public List<LoyaltySchemeBalanceStampCollectionResource> stampCollection;
	public OfferResource offer;
	public LoyaltySchemeResource loyaltyScheme;
}
