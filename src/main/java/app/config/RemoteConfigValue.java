/*
 * Wraps a Remote Config string with its source code and converts it on demand. Each conversion
 * first checks for source 0 and returns a fixed default (false, 0.0, 0 or an empty string) without
 * reading the text. Otherwise it trims the text and parses it, throwing IllegalArgumentException
 * when the text is null or cannot be parsed.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.regex.Pattern;

public final class RemoteConfigValue implements FirebaseRemoteConfigValue {
    public final int source;
    public final String text;

    public RemoteConfigValue(String str, int i) {
        this.text = str;
        this.source = i;
    }

    /**
     * Throws as asString does when the text is null and source is not 0.
     */
    public final String asTrimmedString() {
        return asString().trim();
    }

    @Override
    public final boolean asBoolean() throws IllegalArgumentException {
        Pattern pattern;
        Pattern pattern2;
        if (this.source == 0) {
            return false;
        }
        String asTrimmedString = asTrimmedString();
        // Checked in order: a match on the true pattern returns true, a match on the false pattern
        // returns false, and text matching neither throws.
        pattern = BooleanPatterns.TRUE_PATTERN;
        if (pattern.matcher(asTrimmedString).matches()) {
            return true;
        }
        pattern2 = BooleanPatterns.FALSE_PATTERN;
        if (pattern2.matcher(asTrimmedString).matches()) {
            return false;
        }
        throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", asTrimmedString, "boolean"));
    }

    @Override
    public final double asDouble() {
        if (this.source == 0) {
            return 0.0d;
        }
        String asTrimmedString = asTrimmedString();
        try {
            // Example: " 2.5 " trims to "2.5" and returns 2.5; "abc" throws
            // IllegalArgumentException with the NumberFormatException as its cause.
            return Double.valueOf(asTrimmedString).doubleValue();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", asTrimmedString, "double"), e);
        }
    }

    @Override
    public final long asLong() {
        if (this.source == 0) {
            return 0L;
        }
        String asTrimmedString = asTrimmedString();
        try {
            // Only whole numbers in long range parse: "42" gives 42, while "4.0" or
            // "9223372036854775808" throw IllegalArgumentException.
            return Long.valueOf(asTrimmedString).longValue();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", asTrimmedString, "long"), e);
        }
    }

    @Override
    public final String asString() {
        if (this.source == 0) {
            return "";
        }
        // The text comes back untrimmed here; only the numeric and boolean readers trim it.
        String str = this.text;
        if (str != null) {
            return str;
        }
        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
    }

    @Override
    public final int getSource() {
        return this.source;
    }
}
