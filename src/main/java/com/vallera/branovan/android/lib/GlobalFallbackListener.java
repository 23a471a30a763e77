/*
 * Global listener used when none is given: it accepts any message and only logs it at debug level.
 */
package com.vallera.branovan.android.lib;

import com.vallera.branovan.android.sdk.message.MessageListener;
import timber.log.Timber;

public final class GlobalFallbackListener implements MessageListener<Object>
{
    @Override
    public void onMessage(final Object message)
    {
        Timber.d("Sdk GLOBAL listener fallback, cannot propagate, would handle message: "+message);
    }
}
