/*
 * Shared message listener that casts each response to UpdateConsumerMessage and logs an error only
 * when its type is FAILED; every other type is ignored. A response of another class throws
 * ClassCastException.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import timber.log.Timber;

public final class RatingFailureListener implements MessageListener {
    /**
     * One instance serves all callers because the listener holds no fields.
     */
    public static final RatingFailureListener INSTANCE = new RatingFailureListener();

    @Override
    public final void onMessage(Object response) {
        UpdateConsumerMessage updateConsumerMessage = (UpdateConsumerMessage)response;
        SnackbarManager snackbarManager = UiUtils.snackbarManager;
        if (updateConsumerMessage.getType() == UpdateConsumerMessage.Type.FAILED) {
            Object[] args = new Object[0];
            Timber.e("Failed to update the consumer after showing app rating popup", args);
        }

    }
}
