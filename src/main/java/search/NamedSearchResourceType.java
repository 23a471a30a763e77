package search;

import com.fasterxml.jackson.annotation.JsonValue;
import com.vallera.branovan.android.sdk.model.SearchResourceType;

/**
 * A search resource type known by its name, which is also how it is written to JSON. Two
 * instances with the same name are equal.
 */
public final class NamedSearchResourceType implements SearchResourceType {

    public final String name;

    public NamedSearchResourceType(String name) {
        this.name = name;
    }

    @JsonValue
    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamedSearchResourceType && name.equals(((NamedSearchResourceType) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
