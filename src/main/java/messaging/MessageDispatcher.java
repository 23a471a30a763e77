package messaging;

import android.os.Handler;
import android.os.HandlerThread;

import com.vallera.branovan.android.sdk.message.MessageListener;

import java.util.concurrent.CountDownLatch;

import logging.Logger2;

/**
 * Delivers a command's messages to the listener bound to it, on a Looper thread of its own that is
 * started when the listener is bound. dispatch(message) returns only once the listener has handled
 * the message, so the command can quit the Looper right after it finishes. Without a bound
 * listener, messages are logged and dropped.
 */
public final class MessageDispatcher<T> {

    public Handler handler;
    public boolean stopped;
    public MessageListener<T> listener;

    /**
     * Binds the listener and starts the dispatcher's Looper thread. A null listener binds nothing.
     */
    public synchronized void dispatch(final MessageListener<T> listener) {
        if (listener == null || stopped) {
            return;
        }
        this.listener = listener;
        if (handler == null) {
            final HandlerThread thread = new HandlerThread("branovan-dispatcher");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public void dispatch(final T message) {
        final MessageListener<T> target;
        final Handler looperHandler;
        synchronized (this) {
            target = listener;
            looperHandler = handler;
            if (stopped || target == null || looperHandler == null) {
                Logger2.log.debug("No listener bound, dropping message: %s", message);
                return;
            }
        }
        final CountDownLatch delivered = new CountDownLatch(1);
        final boolean posted = looperHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    target.onMessage(message);
                } catch (Exception e) {
                    Logger2.log.error(e, "Listener failed to handle message: %s", message);
                } finally {
                    delivered.countDown();
                }
            }
        });
        if (!posted) {
            Logger2.log.warn("Dispatcher looper has quit, dropping message: %s", message);
            return;
        }
        try {
            delivered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
