package core;

/**
 * Runs the SDK's command tasks.
 */
public interface CommandExecutor {
}
