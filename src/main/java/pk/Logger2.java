package pk;

import logging.LogWriter;

public final class Logger2 {

    public static final LogWriter log = LogWriter.DEFAULT;
    public static final LogWriter tree = LogWriter.DEFAULT;
    public static final LogWriter writer = LogWriter.DEFAULT;

    private Logger2() {
    }
}
