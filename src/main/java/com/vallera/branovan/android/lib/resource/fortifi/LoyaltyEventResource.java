package com.vallera.branovan.android.lib.resource.fortifi;

import java.util.Date;

/**
 * A loyalty event recorded on the device, stored under "loyevents<yyyyMMddHHmmss>" until a sync
 * uploads it.
 */
public class LoyaltyEventResource {

	/**
	 * Outcome of the event on the device.
	 */
	public enum ClientStatus {
		SUCCESS
	}

	private String loyaltySchemeKey;
	private ClientStatus clientStatus;
	private LoyaltyEventType type;
	private Date validatedOn;
	private int points;

	public String getLoyaltySchemeKey() {
		return loyaltySchemeKey;
	}

	public void setLoyaltySchemeKey(String loyaltySchemeKey) {
		this.loyaltySchemeKey = loyaltySchemeKey;
	}

	public ClientStatus getClientStatus() {
		return clientStatus;
	}

	public void setClientStatus(ClientStatus clientStatus) {
		this.clientStatus = clientStatus;
	}

	public LoyaltyEventType getType() {
		return type;
	}

	public void setType(LoyaltyEventType type) {
		this.type = type;
	}

	public Date getValidatedOn() {
		return validatedOn;
	}

	public void setValidatedOn(Date validatedOn) {
		this.validatedOn = validatedOn;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
