package app.logging;

import logging.LogWriter;
import timber.log.Timber;

public final class Logger2 {

    public static final LogWriter log = LogWriter.DEFAULT;
    public static final LogWriter tree = LogWriter.DEFAULT;
    public static final LogWriter logger = LogWriter.DEFAULT;

    private Logger2() {
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }
}
