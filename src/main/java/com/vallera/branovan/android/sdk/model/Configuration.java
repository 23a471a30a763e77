package com.vallera.branovan.android.sdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the channel, a map of named values. Each getter falls back to the given default
 * when the key is missing or its value does not fit the type.
 */
public class Configuration {

    private final Map<String, Object> values;

    protected Configuration(Map<String, Object> values) {
        this.values = values != null ? new HashMap<>(values) : new HashMap<String, Object>();
    }

    /**
     * Gets a configuration holding a copy of the given values; null gives an empty one.
     */
    public static Configuration get(Map<String, Object> values) {
        return new Configuration(values);
    }

    /**
     * Gets all values.
     * @return the values by key
     */
    public Map<String, Object> asMap() {
        return values;
    }

    public String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value != null ? value.toString() : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public double getDouble(String key, double defaultValue) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
