package concurrency;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.CommandExecutor;

/**
 * The shared pool for unordered commands, and one single-thread executor per named serial queue.
 * Callers lock this object while they submit or touch the queue map.
 */
public final class DefaultCommandExecutor implements CommandExecutor {

    public final ExecutorService pool = Executors.newCachedThreadPool();

    public final Map<String, ExecutorService> serialQueues = new HashMap<>();
}
