package api;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

/**
 * A list of resources stored under one key; it is written as a plain JSON array.
 */
public final class ResourceWrapper<T> {

    public final List<T> items;

    public ResourceWrapper(List<T> items) {
        this.items = items;
    }

    @JsonValue
    public List<T> getItems() {
        return items;
    }

    public int size() {
        return items != null ? items.size() : 0;
    }
}
