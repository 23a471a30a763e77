/*
 * IOException for failed message parsing. Static factories return, without throwing, exceptions
 * for negative embedded lengths and for truncated input, and a subclass covers an invalid wire
 * type in a tag.
 */
package protobuf.runtime;

import java.io.IOException;

public class ProtoParseException extends IOException {
    public static final int INITIAL_FLAGS = 0;

    public ProtoParseException(final String description) {
        super(description);
    }

    public static ProtoParseException negativeSizeException() {
        return new ProtoParseException(
        "CodedInputStream encountered an embedded string or message"
            + " which claimed to have negative size.");
    }

    public static ProtoParseException truncatedInputException() {
        return new ProtoParseException(
        "While parsing a protocol message, the input ended unexpectedly"
            + " in the middle of a field.  This could mean either that the"
            + " input has been truncated or that an embedded message"
            + " misreported its own length.");
    }

    public static final class InvalidWireTypeException extends ProtoParseException {
        public InvalidWireTypeException() {
            super("Protocol message tag had invalid wire type.");
        }
    }
}
