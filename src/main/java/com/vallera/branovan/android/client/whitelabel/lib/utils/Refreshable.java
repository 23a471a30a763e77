/*
 * Declares a single no-argument refresh() operation with no result or error channel.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

public interface Refreshable {

    void refresh();
}
