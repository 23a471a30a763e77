/*
 * Runnable that ChainFunction wraps in its Disposable; running it disposes that ChainFunction's
 * shared group.
 */
package async.tasks;

public final class DisposeTask implements Runnable {
    public final ChainFunction owner;

    public DisposeTask(final ChainFunction owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.group.dispose();
    }
}
