/*
 * Two shared tasks are selected by kind: kind 0 performs a timer-driven event flush, and any other
 * kind initializes models. Both are skipped while their class is flagged by CrashShield, and
 * throwables go to CrashShield.handle.
 */
package app.tasks;

import crashshield.CrashShield;
import models.ModelInitializer;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SetupTask implements Runnable {
    public static final SetupTask timerTask;
    public static final SetupTask flagTask;
    public final int kind;

    public SetupTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                EventFlusher flusher = EventFlusher.INSTANCE;
                if (!CrashShield.isDisabled(EventFlusher.class)) {
                    try {
                        // The pending-flush reference is cleared first, even when the flush
                        // behavior below prevents flushing.
                        EventFlusher.scheduledFlush = null;
                        // Under EXPLICIT_ONLY, this timer task flushes nothing.
                        if (EventLogger.Companion.getFlushBehavior() != LoggerConfig.FlushBehavior.EXPLICIT_ONLY) {
                            EventFlusher.flush(FlushReason.TIMER);
                            break;
                        }
                    } catch (Throwable e) {
                        CrashShield.handle(e, EventFlusher.class);
                        break;
                    }
                }
                break;
            default:
                ModelInitializer modelInitializer = ModelInitializer.INSTANCE;
                if (!CrashShield.isDisabled(ModelInitializer.class)) {
                    try {
                        AtomicBoolean atomicBoolean = ModelInitializer.initialized;
                        // The flag is set before initialize runs, so a later run that sees it set
                        // does nothing, even if initialize threw.
                        if (!atomicBoolean.get()) {
                            atomicBoolean.set(true);
                            ModelInitializer.INSTANCE.initialize();
                            break;
                        }
                    } catch (Throwable e) {
                        CrashShield.handle(e, ModelInitializer.class);
                        break;
                    }
                }
                break;
        }
    }

    static {
        timerTask = new SetupTask(0);
        flagTask = new SetupTask(1);
    }
}
