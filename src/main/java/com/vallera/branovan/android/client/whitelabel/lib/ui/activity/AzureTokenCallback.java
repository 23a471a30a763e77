/*
 * Kotlin function callback that receives the outcome of a token request and reports a failure to
 * the activity's navigator.
 */
package com.vallera.branovan.android.client.whitelabel.lib.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AzureTokenCallback implements Function1<Boolean, Unit> {
    public final WhiteLabelMainActivity activity;

    public AzureTokenCallback(final WhiteLabelMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Unit invoke(final Boolean value) {
        // Both false and null count as failure; only Boolean.TRUE skips the error path.
        if (!Boolean.TRUE.equals(value)) {
            activity.navigator.onWhiteLabelMainActivityAzureTokenError();
        }
        return Unit.INSTANCE;
    }
}
