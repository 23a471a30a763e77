package app.tasks;

public final class AlarmTask implements Runnable {
    public static final AlarmTask cleanupTask;
    public static final AlarmTask alarmTask;
    public final int kind;

    public AlarmTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 runs session cleanup. Any other kind is the datatransport alarm receiver's empty
        // upload callback.
        switch (kind) {
            case 0 -> SessionCleaner.cleanUp();
            default -> {
                // AlarmManagerSchedulerBroadcastReceiver's upload callback: nothing to do.
            }
        }
    }

    static {
        // The kinds here must match the switch cases in run().
        cleanupTask = new AlarmTask(0);
        alarmTask = new AlarmTask(1);
    }
}
