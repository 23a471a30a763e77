/*
 * Reads sdk.version from an sdk.properties resource on the class path, or returns an empty string
 * when the resource cannot be loaded or lacks the key.
 */
package branovan;

import java.io.InputStream;
import java.util.Properties;

import logging.Logger;

public final class SdkVersion {
    public static String readVersion() {
        final Properties props = new Properties();
        // A missing resource gives a null stream. load then throws, the error is logged, and props
        // stays empty.
        try (InputStream in = SdkVersion.class.getClassLoader().getResourceAsStream("sdk.properties")) {
            props.load(in);
        } catch (Exception e) {
            Logger.log.errorWithCause(e, "Was not able to get sdk version");
        }

        if (props.containsKey("sdk.version")) {
            final String version = props.getProperty("sdk.version");
            return version;
        }
        return "";
    }
}
