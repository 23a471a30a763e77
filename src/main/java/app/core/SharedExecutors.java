/*
 * Hands out executors that all run on one cached thread pool built with ThreadFactories.FACTORY;
 * each newExecutor call wraps that same pool in a new ExecutorWrapper.
 */
package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import threading.ExecutorWrapper;
import threading.ThreadFactories;

public final class SharedExecutors {
    public static final ExecutorService executorService = Executors.newCachedThreadPool(ThreadFactories.FACTORY);

    public static Executor newExecutor() {
        return new ExecutorWrapper(executorService);
    }
}
