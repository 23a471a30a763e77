/*
 * Chains consumer verification onto a consumer update. When the update message reports SUCCESS, it
 * calls sdk.verifyConsumer with the stored listener and verification; any other type shows the
 * EE_VERIFY_OFFER_ERROR_STAGE_1 text instead. The message must be an UpdateConsumerMessage, or the
 * cast throws ClassCastException.
 */
package com.vallera.branovan.android.client.whitelabel.lib.utils;

import app.ui.BaseFragment;

import com.imotaxi.australia.R;
import com.vallera.branovan.android.client.whitelabel.lib.WhiteLabelApplication;
import com.vallera.branovan.android.sdk.BranovanSdk;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.UpdateConsumerMessage;
import com.vallera.branovan.android.sdk.model.ConsumerVerification;

public final class UpdateConsumerListener implements MessageListener {
    public final BranovanSdk sdk;
    /**
     * Not called here; it is only passed on to verifyConsumer.
     */
    public final MessageListener listener;
    public final ConsumerVerification verification;
    public final WhiteLabelApplication application;
    public final BaseFragment fragment;

    @Override
    public final void onMessage(Object message) {
        BranovanSdk sdk = this.sdk;
        MessageListener listener = this.listener;
        ConsumerVerification verification = this.verification;
        WhiteLabelApplication application = this.application;
        BaseFragment fragment = this.fragment;
        if (((UpdateConsumerMessage)message).getType() == UpdateConsumerMessage.Type.SUCCESS) {
            sdk.verifyConsumer(listener, verification);
        } else {
            // The text is resolved from the application and shown in the fragment's context.
            UiUtils.showMessage(TextHelper.getThemeString(application, R.string.EE_VERIFY_OFFER_ERROR_STAGE_1), fragment.getContext());
        }

    }

    public UpdateConsumerListener(BranovanSdk sdk, MessageListener listener, ConsumerVerification verification, WhiteLabelApplication application, BaseFragment fragment) {
        super();
        this.sdk = sdk;
        this.listener = listener;
        this.verification = verification;
        this.application = application;
        this.fragment = fragment;
    }
}
