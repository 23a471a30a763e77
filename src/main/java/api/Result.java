package api;

import javax.net.ssl.SSLException;

import net.sydalor.ErrorResult;

/**
 * Thrown by the HTTP layer when a server call fails. A call the server answered with an error
 * status carries the status details in errorResult; any other failure carries its cause, and
 * sslFailure tells whether that cause was an SSL problem.
 */
public final class Result extends RuntimeException {

    public final ErrorResult errorResult;
    public final boolean sslFailure;
    public boolean retry;

    public Result(ErrorResult errorResult) {
        super(String.valueOf(errorResult));
        this.errorResult = errorResult;
        this.sslFailure = false;
    }

    public Result(Throwable cause) {
        super(cause);
        this.errorResult = null;
        boolean ssl = false;
        for (Throwable t = cause; t != null && !ssl; t = t.getCause()) {
            ssl = t instanceof SSLException;
        }
        this.sslFailure = ssl;
    }
}
