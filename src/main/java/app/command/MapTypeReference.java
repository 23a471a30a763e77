package app.command;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

/**
 * Helper type reference to deserialize a JSON object into a map.
 */
public final class MapTypeReference extends TypeReference<Map<String, Object>> {
}
