/*
 * Ten static aliases of the shared LogWriter.DEFAULT, plus static shortcuts that call Timber
 * directly. Because every field holds the same instance, picking one name over another changes
 * nothing.
 */
package logging;

import timber.log.Timber;

public final class Logger2 {

    public static final LogWriter LOG = LogWriter.DEFAULT;
    public static final LogWriter LOGGER = LogWriter.DEFAULT;
    public static final LogWriter FOREST = LogWriter.DEFAULT;
    public static final LogWriter INSTANCE = LogWriter.DEFAULT;
    public static final LogWriter Companion = LogWriter.DEFAULT;
    public static final LogWriter log = LogWriter.DEFAULT;
    public static final LogWriter logWriter = LogWriter.DEFAULT;
    public static final LogWriter writer = LogWriter.DEFAULT;
    public static final LogWriter tree = LogWriter.DEFAULT;
    public static final LogWriter logger = LogWriter.DEFAULT;

    private Logger2() {
    }

    /**
     * Static counterparts of LogWriter methods at debug, info and error priority that callers can
     * use without going through a field.
     */
    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
