/*
 * Declares a pair of no-argument callbacks, one for failure and one for success.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

public interface LoadCallback {
    void onFailure();

    void onSuccess();
}
