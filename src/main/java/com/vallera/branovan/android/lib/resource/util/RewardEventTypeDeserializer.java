/*
 * Maps a JSON string token onto a RewardEventType constant through valueOf, which matches the
 * exact name and case. A non-string token or an unmatched name returns null and logs a warning
 * with the cause, so a bad value never aborts deserialization.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.vallera.branovan.android.sdk.model.RewardEventType;

import java.io.IOException;

import logging.Logger2;

public class RewardEventTypeDeserializer extends  JsonDeserializer<RewardEventType> {

	@Override
	public RewardEventType deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException, JsonProcessingException {

		if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
			String typeStr = parser.getText();
			Logger2.LOG.debug("type is:" + typeStr);
			try {
				return RewardEventType.valueOf(typeStr);
			} catch (Exception e) {
				Logger2.LOG.warnWithCause(e, "Could not find enum constant for type:" + typeStr);
			}
		}
		
		return null;
	}

}
