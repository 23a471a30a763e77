/*
 * Common contract for anything that can be cancelled; DelayedTask and ResultFuture use it to pass
 * cancellation on to each other.
 */
package app.core;

public interface Cancelable {
    boolean cancel(boolean z);
}
