/*
 * Reads a HeroImageDisplayMode from a JSON string token by its exact, case-sensitive constant
 * name. Any other token type, or a string that names no constant, yields DEFAULT. The failed
 * lookup is logged as a warning instead of thrown, so one bad value does not stop the enclosing
 * object from being read.
 */
package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.vallera.branovan.android.sdk.model.HeroImageDisplayMode;

import java.io.IOException;

import logging.Logger2;

public class HeroImageDisplayModeDeserializer extends  JsonDeserializer<HeroImageDisplayMode> {

	@Override
	public HeroImageDisplayMode deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {

		HeroImageDisplayMode mode = HeroImageDisplayMode.DEFAULT;
		
		if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
			String displayModeStr = parser.getText();
			Logger2.LOG.debug("display mode is:%s", displayModeStr);
			try {
				mode = HeroImageDisplayMode.valueOf(displayModeStr);
			} catch (Exception e) {
				Logger2.LOG.warnWithCause(e, "Could not find enum constant for display mode:%s", displayModeStr);
			}
		}
		
		return mode;
	}

}
