package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import callbacks.UnaryCallback;

public final class AzureTokenCallback implements UnaryCallback {
    public final WhiteLabelMainActivity activity;

    public AzureTokenCallback(final WhiteLabelMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object value) {
        // Only Boolean.TRUE counts as success. Null, false or any other value reports an error.
        if (!Boolean.TRUE.equals(value)) {
            activity.navigator.onWhiteLabelMainActivityAzureTokenError();
        }
        return null;
    }
}
