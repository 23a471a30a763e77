package com.vallera.branovan.android.lib.resource.util;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import branovan.BranovanUtils;

/**
 * Helpers to read errors from an error response.
 * <p>
 * We expect the error response body to be in JSON format.
 */
public class Errors {

	/**
	 * Parses body of the result into the errors it holds.
	 * @return non-null list.
	 */
	public static List<Error> parse(ErrorResult result) {
		// Callers always get a list back, empty when there is no result, no body or nothing was
		// read.
		List<Error> errors = new ArrayList<Errors.Error>();
		Logger2.LOG.debug("Parsing errors!");
		// The result must also be an HttpResponseInfo, because the cast throws ClassCastException
		// for any other ErrorResult.
		if (result != null && ((HttpResponseInfo) result).body != null) {
			ObjectMapper mapper = BranovanUtils.getMapper();
			SimpleErrors se = null;
			try {
				se = mapper.readValue(((HttpResponseInfo) result).body, Errors.SimpleErrors.class);
				Logger2.LOG.debug("Parsed errors resource:" + se);
			} catch (Exception e) {
				// Any read failure is swallowed and se stays null, so a body without an errors
				// element yields no exception.
				Logger2.LOG.debug("Failed to parse errors from body, might be there is no errors element");
			}
			errors.addAll(toErrors(se));
		}
		return errors;
	}

	/**
	 * Logs the simple errors object and returns the errors taken from it.
	 */
	private static List<Error> toErrors(final SimpleErrors se) {
		List<Error> errors = new ArrayList<Error>();
		
		Logger2.LOG.debug("simple errors:" + se);
		if (se != null && se.errors != null) {
			for (final Map.Entry<String, String> entry : se.errors.entrySet()) {
				if (entry.getKey().matches("\\d+")) {
					final int code = Integer.parseInt(entry.getKey());
					errors.add(new Error() {
						public int getCode() {
							return code;
						}

						public String getDescription() {
							return entry.getValue();
						}
					});
				}
			}
		}
		return errors;
	}

	/**
	 * Sub resource which represents a single error object inside a list of errors.
	 */
	public static interface Error {
		int getCode();
		String getDescription();
	}
	
	/**
	 * Target type for the errors read from the response body.
	 */
	public static final class SimpleErrors {

		/** The "errors" element: error code to message, as in {"errors":{"40":"..."}}. */
		public Map<String, String> errors;

		@Override
		public final String toString() {
			return "SimpleErrors: [" + errors + "]";
		}
		
	}
	
}
