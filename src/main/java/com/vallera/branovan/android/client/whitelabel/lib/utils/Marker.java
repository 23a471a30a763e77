/*
 * An interface with no members; implementing it adds no methods.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

public interface Marker {
}
