package com.vallera.branovan.android.lib.resource.incentifi;

import java.util.HashMap;
import java.util.Map;

/**
 * The body of a failed login or registration: {"errors": {"<code>": "message"}}. A body without
 * errors gives an empty map.
 */
public class LoginRegistrationErrorResource {

	private Map<String, Object> errors = new HashMap<>();

	public Map<String, Object> getErrors() {
		return errors;
	}

	public void setErrors(Map<String, Object> errors) {
		this.errors = errors;
	}
}
