/*
 * Holds a reward event's key, name, type, message, screen and nested reward offer through plain
 * getters and setters. The type is read by a custom deserializer and the offer is read as a
 * RewardOfferResource.
 */
package com.vallera.branovan.android.lib.resource.fortifi;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.lib.resource.util.RewardEventTypeDeserializer;
import com.vallera.branovan.android.sdk.model.RewardEvent;
import com.vallera.branovan.android.sdk.model.RewardEventType;

/**
 * What happens when a reward tier is reached. An unknown type reads as null.
 */
public class RewardEventResource implements RewardEvent {

	private String rewardEventKey;
	private String name;
	/**
	 * RewardEventTypeDeserializer does the reading, so its handling of the text decides which
	 * values reach getType().
	 */
	@JsonDeserialize(using = RewardEventTypeDeserializer.class)
	private RewardEventType type;
	private String message;
	/**
	 * Kept as plain text; nothing here checks it.
	 */
	private String screen;
	/**
	 * A nested object that Jackson builds as RewardOfferResource; it is null when the JSON has
	 * none.
	 */
	private RewardOfferResource rewardOffer;

	@Override
	public String getRewardEventKey() {
		return rewardEventKey;
	}

	public void setRewardEventKey(String rewardEventKey) {
		this.rewardEventKey = rewardEventKey;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public RewardEventType getType() {
		return type;
	}

	public void setType(RewardEventType type) {
		this.type = type;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	@Override
	public RewardOfferResource getRewardOffer() {
		return rewardOffer;
	}

	public void setRewardOffer(RewardOfferResource rewardOffer) {
		this.rewardOffer = rewardOffer;
	}
}
