/*
 * Exposes a fixed-size list of eleven feature-name strings as a shared interface constant.
 */
package app.features;

import java.util.Arrays;
import java.util.List;

public interface FeatureNames {
    List<String> FEATURE_NAMES = Arrays.asList("push", "analytics", "message_center", "in_app_v2", "automation", "named_user", "location", "channel", "chat", "contact", "preference_center");
}
