/*
 * Template for every command: call() prepares the consumer, runs the subclass's execute, and maps
 * failures to subclass hooks. A missing required login, any plain exception and an SSL failure go
 * to sendFailure. A Result carrying an HTTP status code goes to onBranovanError, and any other
 * Result goes to onConnectionFailure. Subclasses report outcomes through sendMessage or
 * sendErrorMessage, which push messages to the MessageDispatcher. After execution, call stops the
 * dispatcher's looper and drops the dispatcher. parseErrors extracts error strings from several
 * JSON body shapes for sendErrorMessage.
 */
package app.command;

import android.os.Handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallera.branovan.android.lib.resource.core.ConsumerResource;
import com.vallera.branovan.android.sdk.message.BaseMessage;

import core.CommandTask;
import logging.Logger2;
import messaging.MessageDispatcher;
import api.Result;
import net.sydalor.ErrorResult;
import net.sydalor.HttpResponseInfo;
import branovan.BranovanUtils;
import storage.ResourceStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base command that implements common functionality throughout its descendants
 */
public abstract class BaseCommand<T, V> implements CommandTask<V, T> {

    public final ResourceStorage session;
    public final boolean requiresLogin;
    public final boolean loadConsumer;

    /**
     * May be set before call runs; call only loads it from the session when it is still null and
     * loadConsumer is true.
     */
    public ConsumerResource consumer;
    /**
     * One-shot marker: the next message sent picks it up and it is then cleared.
     */
    public BaseMessage.TypeExtension typeExtension;

    /**
     * Nulled at the end of call, so every message must be sent during execute or the failure
     * hooks.
     */
    public MessageDispatcher<T> dispatcher = new MessageDispatcher<>();

    /**
     * ctor
     *
     * @param pRequiresLogin true if consumer is needed
     * @param pLoadConsumer  true if the consumer should be loaded from the session
     */
    public BaseCommand(ResourceStorage session, boolean pRequiresLogin, boolean pLoadConsumer) {
        this.session = session;
        this.requiresLogin = pRequiresLogin;
        this.loadConsumer = pLoadConsumer;
    }

    @Override
    public final V call() throws Exception {
        V result = null;
        try {
            // load consumer and ensure that consumer is attached
            if (consumer == null && loadConsumer && session != null) {
                consumer = session.getConsumer();
            }
            // if login is required and consumer is stil null after being loaded we need to fail it
            if (requiresLogin && consumer == null) {
                Logger2.log.debug("Consumer not logged in!");
                // execute is skipped entirely here, so the subclass's failure message is the only
                // outcome and result stays null.
                sendFailure();
            } else {
                result = execute();
            }
        } catch (Result e) {
            ErrorResult httpResponseInfo = e.errorResult;
            Logger2.log.error(e, "Exception response info: %s", httpResponseInfo);
            // A Result with an HTTP status code goes to onBranovanError. Otherwise an SSL failure is
            // reported as FAILED_SSL, and any other case counts as a connection failure.
            if (httpResponseInfo != null && ((HttpResponseInfo) httpResponseInfo).statusCode != null) {
                onBranovanError(httpResponseInfo);
            } else if (e.sslFailure) {
                typeExtension = BaseMessage.TypeExtension.FAILED_SSL;
                sendFailure();
            } else {
                onConnectionFailure();
            }
        } catch (Exception ex) {
            Logger2.log.error(ex, "Exception when executing command");
            sendFailure();
        }
        // stop the dispatcher's looper
        MessageDispatcher<T> dispatcher = this.dispatcher;
        // Locked so the shutdown does not interleave with other code synchronizing on the same
        // dispatcher.
        synchronized (dispatcher) {
            Handler handler = dispatcher.handler;
            if (handler != null) {
                // Pending messages are dropped before the looper quits, so anything still queued
                // at this point is not delivered.
                handler.removeCallbacksAndMessages(null);
                dispatcher.handler.getLooper().quit();
                dispatcher.stopped = true;
            } else {
                Logger2.log.debug("Seems was not started");
            }
        }
        this.dispatcher = null;
        return result;
    }

    /**
     * Default hook; subclasses that do not override it report a connection failure as a generic
     * failure.
     */
    public void onConnectionFailure() {
        Logger2.log.debug("onConnectionFailure not implemented");
        sendFailure();
    }

    /**
     * Default hook; without an override, an HTTP error response becomes a generic failure with no
     * parsed error text.
     */
    public void onBranovanError(ErrorResult branovanException) {
        Logger2.log.debug("onBranovanException not implemented");
        sendFailure();
    }

    /**
     * Runs inside call; a thrown Result or Exception is routed to the hooks above instead of
     * propagating.
     */
    public abstract V execute() throws Exception;

    /**
     * Must send the subclass's failure message through sendMessage so that a pending typeExtension
     * such as FAILED_SSL is applied.
     */
    public abstract void sendFailure();

    /**
     * Parse errors into a list
     *
     * @return empty if nothing could be parsed.
     */
    public final List<ErrorInfo> parseErrors(ErrorResult responseInfo) {

        List<ErrorInfo> errors = new ArrayList<>();
        String errorString;


        // Assumes the ErrorResult is an HttpResponseInfo; any other subtype throws
        // ClassCastException here.
        byte[] byteBody = ((HttpResponseInfo) responseInfo).body;
        if (byteBody == null) {
            Logger2.log.debug("Responseinfo is null");
            return errors;
        }

        errorString = byteBody == null ? null : new String(byteBody);
        if (errorString == null) {
            Logger2.log.debug("Responseinfo body is null");
            return errors;
        }

        final ObjectMapper objectMapper = BranovanUtils.getMapper();

        try {
            // A body that is not a JSON object, such as a top-level array or string, fails this
            // map read with an IOException (Jackson's mapping exceptions extend it) and is handled
            // by the fallback below.
            Map<String, Object> errorResource = objectMapper
                    .readValue(errorString, new MapTypeReference());

            // "errors" takes precedence over "error"; the second key is read only when the first
            // is missing or null.
            Object errorBlock = errorResource.get("errors");
            if (errorBlock == null) {
                errorBlock = errorResource.get("error");
            }

            if (errorBlock == null) {
                // can't handle if there is no errors
                return errors;
            }

            if (errorBlock instanceof String) {
                errors.add(new ErrorInfo((String) errorBlock));
            } else if (errorBlock instanceof List) {
                for (final Object error : (List<?>) errorBlock) {
                    // Null list entries are kept as ErrorInfo with a null message, so the list
                    // size matches the array length.
                    errors.add(new ErrorInfo(error == null ? null : error.toString()));
                }
            } else if (errorBlock instanceof Map) {
                @SuppressWarnings("unchecked")
                final Map<String, String> errorMap = (Map<String, String>) errorBlock;

                // Keys are treated as numeric codes; for {"5":"a","12":"b","x":"c"} only "b" is
                // added, "5" is dropped by the check below and "x" is logged. Order follows the
                // map's key iteration.
                for (final String errorCode : errorMap.keySet()) {
                    try {
                        final int errorCodeInt = Integer.parseInt(errorCode);
                        if (errorCodeInt > 9) {
                            errors.add(new ErrorInfo(errorMap.get(errorCode)));
                        }
                    } catch (NumberFormatException ex) {
                        Logger2.log.warn("error code cannot be parsed to an int; key = " + errorCode);
                    }
                }
            } else {
                // Other JSON types, such as a number or boolean, yield an empty list.
                Logger2.log.warn("unparsed error type from server; type = " + errorBlock.getClass()
                        .toString());
            }
        } catch (IOException ex) {
            Logger2.log.warn("exception parsing errors from the server; err = " + ex.toString());

            final String[] errorArray;
            try {
                // Fallback for a top-level array: ["a","b"] yields two ErrorInfo entries in order;
                // an empty array returns the empty list.
                errorArray = objectMapper.readValue(errorString, String[].class);
                if (errorArray == null || errorArray.length <= 0) {
                    return errors;
                }
                for (String errorValue : errorArray) {
                    errors.add(new ErrorInfo(errorValue));
                }
            } catch (Exception e) {
                Logger2.log.error(ex, "Failed to parse error response as array");
                try {
                    // Last fallback for a bare JSON string body, giving one entry; if this also
                    // fails the list stays empty.
                    final String singleError = objectMapper.readValue(errorString, String.class);
                    errors.add(new ErrorInfo(singleError));
                } catch (Exception e1) {
                    Logger2.log.error(e1, "Failed to parse error response as string");
                }
            }
        }

        return errors;
    }

    /**
     * Non-static inner class, so instances are tied to a command; message may be null.
     */
    public final class ErrorInfo {

        public String message;

        public ErrorInfo(String message) {
            this.message = message;
        }
    }

    public final void sendMessage(T message) {
        Logger2.log.debug("Sending message");
        // The marker is consumed only by BaseMessage instances; for any other message type it
        // stays pending for a later send.
        if (typeExtension != null && BaseMessage.class.isAssignableFrom(message.getClass())) {
            ((BaseMessage) message).setTypeExtension(typeExtension);
            typeExtension = null;
        }
        dispatcher.dispatch(message);
    }

    public final void sendErrorMessage(T message, ErrorResult responseInfo) {
        Logger2.log.debug("Sending message");

        // Unlike sendMessage, the marker is applied only when responseInfo is non-null; with a
        // null responseInfo the message goes out unchanged and the marker stays set.
        if (responseInfo != null && BaseMessage.class.isAssignableFrom(message.getClass())) {
            List<ErrorInfo> errors = parseErrors(responseInfo);
            // Only the first parsed error becomes the message's errorMessage; for ["a","b"] the
            // receiver sees "a".
            if (errors.size() != 0) {
                ((BaseMessage) message).errorMessage = errors.get(0).message;
            }
            if (typeExtension != null) {
                ((BaseMessage) message).setTypeExtension(typeExtension);
                typeExtension = null;
            }
        }
        dispatcher.dispatch(message);
    }
}
