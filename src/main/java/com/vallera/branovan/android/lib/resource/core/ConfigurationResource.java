package com.vallera.branovan.android.lib.resource.core;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.vallera.branovan.android.sdk.model.Configuration;

import java.util.Map;

/**
 * The channel configuration. Its JSON is the plain object of named values, both as searched and
 * as stored under "configuration".
 */
public class ConfigurationResource extends Configuration {

	@JsonCreator(mode = JsonCreator.Mode.DELEGATING)
	public ConfigurationResource(Map<String, Object> values) {
		super(values);
	}

	@JsonValue
	@Override
	public Map<String, Object> asMap() {
		return super.asMap();
	}
}
