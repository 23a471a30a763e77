/*
 * Reads a LoyaltySchemeCollectionType from a JSON string token with valueOf, so the text must
 * match a constant name exactly, case included. A non-string token or an unknown name returns null
 * after a logged warning, which leaves the field unset rather than failing the whole parse.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.vallera.branovan.android.sdk.model.LoyaltySchemeCollectionType;

import java.io.IOException;

import logging.Logger2;

public class LoyaltySchemeCollectionTypeDeserializer extends  JsonDeserializer<LoyaltySchemeCollectionType> {

	@Override
	public LoyaltySchemeCollectionType deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {

		if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
			String name = parser.getText();
			Logger2.LOG.debug("name is:" + name);
			try {
				return LoyaltySchemeCollectionType.valueOf(name);
			} catch (Exception e) {
				Logger2.LOG.warnWithCause(e, "Could not find enum constant for LoyaltySchemeCollectionType:" + name);
			}
		}
		
		return null;
	}

}
