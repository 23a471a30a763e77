/*
 * Exposes the one shared LogWriter through a static field for Java callers.
 */
package logging;

public final class AppLog {

    public static final LogWriter logger = LogWriter.DEFAULT;

    private AppLog() {
    }
}
