/*
 * Reads a HeroImageScreen from a JSON string token by its exact, case-sensitive constant name.
 * There is no fallback: a non-string token or an unknown name gives null, with the failure only
 * logged, so callers must handle a null screen.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.vallera.branovan.android.sdk.model.HeroImageScreen;

import java.io.IOException;

import logging.Logger2;

public class HeroImageScreenDeserializer extends  JsonDeserializer<HeroImageScreen> {

	@Override
	public HeroImageScreen deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {

		if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
			String screenName = parser.getText();
			Logger2.LOG.debug("name is:" + screenName);
			try {
				return HeroImageScreen.valueOf(screenName);
			} catch (Exception e) {
				Logger2.LOG.warnWithCause(e, "Could not find enum constant for screen:" + screenName);
			}
		}
		
		return null;
	}

}
