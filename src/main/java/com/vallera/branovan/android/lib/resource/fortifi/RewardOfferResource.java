/*
 * Three strings, the key, the name and the stamp image URL, read and written through plain getters
 * and setters with no checks. Each stays null until set.
 */
package com.vallera.branovan.android.lib.resource.fortifi;

import com.vallera.branovan.android.sdk.model.RewardOffer;

/**
 * The offer a reward event gives.
 */
public class RewardOfferResource implements RewardOffer {

	private String rewardOfferKey;
	private String name;
	/**
	 * Plain text of a URL, neither fetched nor checked here.
	 */
	private String stampImageUrl;

	@Override
	public String getRewardOfferKey() {
		return rewardOfferKey;
	}

	public void setRewardOfferKey(String rewardOfferKey) {
		this.rewardOfferKey = rewardOfferKey;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getStampImageUrl() {
		return stampImageUrl;
	}

	public void setStampImageUrl(String stampImageUrl) {
		this.stampImageUrl = stampImageUrl;
	}
}
