/*
 * Extends the base delivery with the wallet values: type, user key, rating, verification flag,
 * balance, creation date and passbook URL. An instance is filled either through the no-argument
 * constructor and setters, or by copying from a server WalletResource. Inherited values go through
 * the base setters, and the added ones are stored directly.
 */
package com.vallera.branovan.android.lib.resource.incentifi;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.vallera.branovan.android.lib.resource.util.WalletResource;
import com.vallera.branovan.android.sdk.model.Rating;

import java.util.Date;

/**
 * An offer delivery as stored in the "wallet" entry. Its "type" is always MONETARY, which is how
 * the stored wallet tells it from a loyalty scheme balance.
 */
public class OfferDeliveryResource extends OfferDeliveryBaseResource {

	/**
	 * Starts as MONETARY under both constructors. The WalletResource constructor never copies
	 * walletResource.type, so a copied entry keeps MONETARY whatever the source said.
	 */
	private String type = "MONETARY";
	/**
	 * Neither constructor sets this, so it stays null until setUserKey is called.
	 */
	private String userKey;
	/**
	 * With this Jackson feature, an offerRating text that matches no Rating constant is read as
	 * null instead of failing the whole delivery.
	 */
	@JsonFormat(with = JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
	private Rating offerRating;
	private boolean verificationRequired;
	private Double balance;
	private Date createdOn;
	private String passbookUrl;

	public OfferDeliveryResource() {
	}

	/**
	 * Takes the delivery data and the offer of a wallet resource from the server.
	 */
	public OfferDeliveryResource(WalletResource walletResource) {
		// The first three values use the inherited setters because the base fields are private.
		// The remaining ones are plain field copies, and no null check is made on walletResource
		// or its offer.
		setTransactionId(walletResource.transactionId);
		setStatus(walletResource.status);
		setOffer(walletResource.offer);
		this.offerRating = walletResource.offerRating;
		this.verificationRequired = walletResource.verificationRequired;
		this.balance = walletResource.balance;
		this.createdOn = walletResource.createdOn;
		this.passbookUrl = walletResource.passbookUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public Rating getOfferRating() {
		return offerRating;
	}

	public void setOfferRating(Rating offerRating) {
		this.offerRating = offerRating;
	}

	public boolean getVerificationRequired() {
		return verificationRequired;
	}

	public void setVerificationRequired(boolean verificationRequired) {
		this.verificationRequired = verificationRequired;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public String getPassbookUrl() {
		return passbookUrl;
	}

	public void setPassbookUrl(String passbookUrl) {
		this.passbookUrl = passbookUrl;
	}
}
