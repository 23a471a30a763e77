/*
 * Java-facing logger whose many method names are aliases over just four Timber priorities: debug
 * (debug, d, log, write, logMessage, logPosition), info (info, notice), warn (warn, warning, w,
 * warnWithCause, warnException) and error (error, errorWithCause, exception, logError). The
 * private constructor leaves DEFAULT as the only instance, and the static fields of AppLog, Logger
 * and Logger2 all point at it. Each method hands its argument array to Timber unchanged, so Timber
 * formats the message only when arguments are present.
 */
package logging;

import timber.log.Timber;

public final class LogWriter {

    public static final LogWriter DEFAULT = new LogWriter();

    private LogWriter() {
    }

    public void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public void d(String message, Object... args) {
        Timber.d(message, args);
    }

    /**
     * Timber appends the throwable's stack trace after the formatted message.
     */
    public void d(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public void write(String message, Object... args) {
        Timber.d(message, args);
    }

    public void logMessage(String message, Object... args) {
        Timber.d(message, args);
    }

    public void logPosition(int position) {
        // The int is boxed into the single format argument, so a position of 5 logs "Position: 5".
        Timber.d("Position: %s", position);
    }

    public void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public void notice(String message, Object... args) {
        Timber.i(message, args);
    }

    public void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    public void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public void warnWithCause(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public void warnException(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * The throwable overloads of error, errorWithCause, exception and logError behave the same
     * way.
     */
    public void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void errorWithCause(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void exception(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public void logError(String message, Object... args) {
        Timber.e(message, args);
    }

    public void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
