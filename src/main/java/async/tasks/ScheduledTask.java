/*
 * Runnable that ScheduleFunction posts to its scheduler: when it runs, it subscribes the observer
 * to the source and adds that subscription to the group. If the group was disposed first, add
 * disposes the new subscription at once.
 */
package async.tasks;

public final class ScheduledTask implements Runnable {
    public final ScheduleFunction outer;
    public final SubscriptionGroup group;
    public final Observer observer;

    public ScheduledTask(
        final ScheduleFunction function,
        final SubscriptionGroup group,
        final Observer observer
    ) {
        this.outer = function;
        this.group = group;
        this.observer = observer;
    }

    @Override
    public void run() {
        group.add(outer.source.subscribe(this.observer));
    }
}
