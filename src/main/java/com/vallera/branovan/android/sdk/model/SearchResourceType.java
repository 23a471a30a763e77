package com.vallera.branovan.android.sdk.model;

/**
 * A kind of resource to search for.
 *
 * @see SearchResourceTypes
 */
public interface SearchResourceType {

    /**
     * Gets the name of the type, as sent to the server.
     * @return the name
     */
    String getName();
}
