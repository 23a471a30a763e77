/*
 * Declares two callbacks: one receives a raw Intent, the other a Displayable.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import android.content.Intent;

public interface ActivityResultHandler {
    void onIntent(Intent intent);

    void onResult(Displayable displayable);
}
