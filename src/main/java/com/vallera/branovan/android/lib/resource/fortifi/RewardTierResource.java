/*
 * Plain getters and setters that Jackson fills from tier JSON. The tier type is read leniently and
 * the reward events are built as RewardEventResource.
 */
package com.vallera.branovan.android.lib.resource.fortifi;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.vallera.branovan.android.sdk.model.RewardEvent;
import com.vallera.branovan.android.sdk.model.RewardTier;
import com.vallera.branovan.android.sdk.model.RewardTierType;

import java.util.ArrayList;
import java.util.List;

/**
 * A reward of a loyalty scheme, reached at pointValue points.
 */
public class RewardTierResource implements RewardTier {

	private String rewardTierKey;
	private String name;
	/**
	 * A primitive, so a tier with no value in the JSON reads as 0 points.
	 */
	private int pointValue;
	/**
	 * A type text that matches no constant becomes null instead of failing the read of the
	 * enclosing object.
	 */
	@JsonFormat(with = JsonFormat.Feature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
	private RewardTierType type;
	/**
	 * A primitive, so an absent value means false.
	 */
	private boolean autoTrigger;
	/**
	 * Events are built as RewardEventResource. The list starts empty, so a tier without events
	 * gives an empty list rather than null.
	 */
	@JsonDeserialize(contentAs = RewardEventResource.class)
	private List<RewardEvent> rewardEvents = new ArrayList<>();

	@Override
	public String getRewardTierKey() {
		return rewardTierKey;
	}

	public void setRewardTierKey(String rewardTierKey) {
		this.rewardTierKey = rewardTierKey;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getPointValue() {
		return pointValue;
	}

	public void setPointValue(int pointValue) {
		this.pointValue = pointValue;
	}

	@Override
	public RewardTierType getType() {
		return type;
	}

	public void setType(RewardTierType type) {
		this.type = type;
	}

	@Override
	public boolean isAutoTrigger() {
		return autoTrigger;
	}

	public void setAutoTrigger(boolean autoTrigger) {
		this.autoTrigger = autoTrigger;
	}

	@Override
	public List<RewardEvent> getRewardEvents() {
		return rewardEvents;
	}

	public void setRewardEvents(List<RewardEvent> rewardEvents) {
		this.rewardEvents = rewardEvents;
	}
}
