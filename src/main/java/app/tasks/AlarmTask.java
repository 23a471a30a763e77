package app.tasks;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class AlarmTask implements Runnable {
    public static final AlarmTask cleanupTask;
    public static final AlarmTask alarmTask;
    public final int kind;

    public AlarmTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 runs session cleanup. Any other kind only reads a field, which forces the
        // receiver class to initialize.
        switch (kind) {
            case 0 -> SessionCleaner.cleanUp();
            default -> {
                // Only touches the receiver class so that it gets initialized.
                int unused = AlarmManagerSchedulerBroadcastReceiver.a;
            }
        }
    }

    static {
        // The kinds here must match the switch cases in run().
        cleanupTask = new AlarmTask(0);
        alarmTask = new AlarmTask(1);
    }
}
