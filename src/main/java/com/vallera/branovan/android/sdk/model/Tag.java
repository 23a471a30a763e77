package com.vallera.branovan.android.sdk.model;

/**
 * A tag that groups offers and loyalty schemes.
 */
public interface Tag {

    /**
     * Gets the key of the tag.
     * @return the tag key
     */
    String getTagKey();

    /**
     * Gets the name of the tag.
     * @return the name
     */
    String getName();
}
