/*
 * Four strings read and written through plain getters and setters with no checks. Each is null
 * until set, and the getters serve the TermsAndConditions interface.
 */
package com.vallera.branovan.android.lib.resource.core;

import com.vallera.branovan.android.sdk.model.TermsAndConditions;

/**
 * Terms and conditions of an offer or a loyalty scheme.
 */
public class TermsAndConditionsResource implements TermsAndConditions {

	/**
	 * Identifies the record; nothing here checks that it is set or unique.
	 */
	private String termsAndConditionsKey;
	private String accountKey;
	private String name;
	private String details;

	@Override
	public String getTermsAndConditionsKey() {
		return termsAndConditionsKey;
	}

	public void setTermsAndConditionsKey(String termsAndConditionsKey) {
		this.termsAndConditionsKey = termsAndConditionsKey;
	}

	@Override
	public String getAccountKey() {
		return accountKey;
	}

	public void setAccountKey(String accountKey) {
		this.accountKey = accountKey;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
