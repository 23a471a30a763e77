/*
 * Holds two strings, the code and its description, filled and read through plain setters and
 * getters with no checks; either stays null until set.
 */
package com.vallera.branovan.android.lib.resource.core;

/**
 * The server's answer to a promotion code.
 */
public class PromotionCodeResultResource {

	private String promotionCode;
	private String description;

	public String getPromotionCode() {
		return promotionCode;
	}

	public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
