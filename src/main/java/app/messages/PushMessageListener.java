package app.messages;

import com.vallera.branovan.android.client.whitelabel.lib.ui.activity.WhiteLabelMainActivity;
import com.vallera.branovan.android.sdk.message.HandlePushMessage;
import com.vallera.branovan.android.sdk.message.MessageListener;
import com.vallera.branovan.android.sdk.message.VerifyConsumerMessage;

import app.ui.BaseFragment;
import app.ui.MyStuffFragment;

import taskdispatch.DispatchTask;
import timber.log.Timber;

/**
 * Listener to process asynchronous responses from SDK requests: a {@link HandlePushMessage} for a
 * {@link PushHandler} (mode 0), or a {@link VerifyConsumerMessage} for a {@link MyStuffFragment}.
 * See also {@link MessageListener}.
 */
public final class PushMessageListener implements MessageListener {

    /** Selects which kind of response this listener handles. */
    public final int mode;
    public final Object receiver;

    /**
     * Constructs the listener and sets which object will receive the result.
     * @param receiver the reference to the object that will process the asynchronous call's result.
     * @param mode 0 for a push handling result, anything else for a consumer verification result.
     */
    public PushMessageListener(Object receiver, int mode) {
        this.mode = mode;
        this.receiver = receiver;
    }

    @Override
    public final void onMessage(Object message) {
        // Any mode other than 0 takes the verification branch, so receiver and message must match
        // the mode or the casts throw ClassCastException.
        switch (mode) {
            case 0:
                {
                    PushHandler pushHandler = (PushHandler) receiver;
                    HandlePushMessage handlePushMessage = (HandlePushMessage) message;
                    // Only the result type is logged; the listener is notified whatever that type
                    // is.
                    Timber.d("Sdk Push message handling result: %s", handlePushMessage.getType());
                    pushHandler.listener.onPushHandled();
                    return;
                }
            default:
                {
                    BaseFragment fragment = (MyStuffFragment) receiver;
                    VerifyConsumerMessage verifyConsumerMessage = (VerifyConsumerMessage) message;
                    // Progress is hidden on the calling thread first, then DispatchTask mode 3
                    // runs on the UI thread; fragment.activity must be a WhiteLabelMainActivity.
                    fragment.hideProgress();
                    ((WhiteLabelMainActivity) fragment.activity)
                            .runOnUiThread(new DispatchTask(fragment, verifyConsumerMessage, 3));
                    return;
                }
        }
    }
}
