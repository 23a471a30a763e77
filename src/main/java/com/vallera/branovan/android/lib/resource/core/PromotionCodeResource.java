/*
 * Wraps a single promotion code as a request body object.
 */
package com.vallera.branovan.android.lib.resource.core;

/**
 * A promotion code posted for the consumer.
 */
public class PromotionCodeResource {

	private String promotionCode;

	/**
	 * A factory that stores the code as given, null included, in a new instance; no constructor
	 * takes the code.
	 */
	public static PromotionCodeResource get(String promotionCode) {
		PromotionCodeResource resource = new PromotionCodeResource();
		resource.promotionCode = promotionCode;
		return resource;
	}

	public String getPromotionCode() {
		return promotionCode;
	}

	public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}
}
