package com.vallera.branovan.android.lib.resource.fortifi;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.lib.resource.util.WalletResource;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalance;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeBalanceStampCollection;

import java.util.List;

/**
 * The consumer's balance in a loyalty scheme, as stored in the "wallet" entry with its scheme.
 * Its "type" (STAMP or POINT) is how the stored wallet tells it from an offer delivery.
 */
public class LoyaltySchemeBalanceResource implements LoyaltySchemeBalance {

	private String type;
	private String transactionId;
	private int pointsTotal;
	@JsonDeserialize(contentAs = LoyaltySchemeBalanceStampCollectionResource.class)
	private List<LoyaltySchemeBalanceStampCollection> stampCollection;
	private String passbookUrl;
	private String consumerKey;
	private LoyaltySchemeResource loyaltyScheme;

	public LoyaltySchemeBalanceResource() {
	}

	/**
	 * Takes the balance data and the scheme of a wallet resource from the server. Without a type
	 * on the wallet resource, the scheme's type is used.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public LoyaltySchemeBalanceResource(WalletResource walletResource) {
		this.transactionId = walletResource.transactionId;
		this.pointsTotal = walletResource.pointsTotal;
		this.stampCollection = (List) walletResource.stampCollection;
		this.passbookUrl = walletResource.passbookUrl;
		this.loyaltyScheme = walletResource.loyaltyScheme;
		this.type = walletResource.type;
		if (this.type == null && loyaltyScheme != null && loyaltyScheme.getType() != null) {
			this.type = loyaltyScheme.getType().name();
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	@Override
	public int getPointsTotal() {
		return pointsTotal;
	}

	public void setPointsTotal(int pointsTotal) {
		this.pointsTotal = pointsTotal;
	}

	@Override
	public List<LoyaltySchemeBalanceStampCollection> getStampCollection() {
		return stampCollection;
	}

	public void setStampCollection(List<LoyaltySchemeBalanceStampCollection> stampCollection) {
		this.stampCollection = stampCollection;
	}

	@Override
	public String getPassbookUrl() {
		return passbookUrl;
	}

	public void setPassbookUrl(String passbookUrl) {
		this.passbookUrl = passbookUrl;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public LoyaltySchemeResource getLoyaltyScheme() {
		return loyaltyScheme;
	}

	public void setLoyaltyScheme(LoyaltySchemeResource loyaltyScheme) {
		this.loyaltyScheme = loyaltyScheme;
	}
}
