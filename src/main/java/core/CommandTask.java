package core;

import java.util.concurrent.Callable;

/**
 * A unit of SDK work that returns R and reports its outcome as messages of type M.
 */
public interface CommandTask<R, M> extends Callable<R> {
}
