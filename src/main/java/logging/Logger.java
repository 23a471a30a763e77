/*
 * Three static aliases, each pointing at the same shared LogWriter.DEFAULT.
 */
package logging;

public final class Logger {

    public static final LogWriter INSTANCE = LogWriter.DEFAULT;
    public static final LogWriter log = LogWriter.DEFAULT;
    public static final LogWriter tree = LogWriter.DEFAULT;

    private Logger() {
    }
}
