/*
 * Holds a message and its serialized bytes, either of which may be set, and fills in the other on
 * first use. Both fields are volatile and are filled under the instance lock with a second check
 * inside it, so concurrent first calls compute the value only once.
 */
package protobuf.runtime;

public class LazyValue {
    static {
        // Loading the class first initializes the proto registry.
        ProtoRegistry.init();
    }

    public volatile ProtoMessage value;
    public volatile ProtoBytes byteString;

    /**
     * If a message is already set it is returned and the default is ignored; otherwise the first
     * call stores the given default and caches empty bytes, and later calls return that stored
     * message whatever default they pass.
     */
    public final ProtoMessage getValue2(final ProtoMessage defaultValue) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    try {
                        if (false) {
                            throw (ProtoParseException) null;
                        }
                        value = defaultValue;
                        byteString = ProtoBytes.EMPTY;
                    }  catch (ProtoParseException e) {
                        // Underlying message is ill-formatted. There is not much we can do.
                        value = defaultValue;
                        byteString = ProtoBytes.EMPTY;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns the cached bytes, or serializes the message once and caches the result; with no
     * message, empty bytes are cached.
     */
    public final ProtoBytes getByteString() {
        if (byteString != null) {
            return byteString;
        }

        synchronized (this) {
            if (byteString != null) {
                return byteString;
            }
            if (value == null) {
                byteString = ProtoBytes.EMPTY;
            } else {
                byteString = value.toByteString();
            }
            return byteString;
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LazyValue)) {
            return false;
        }

        LazyValue other = (LazyValue)obj;
        ProtoMessageOrBuilder v = value;
        ProtoMessageOrBuilder otherValue = other.value;

        // If both MessageLites are initiated and they are the same, then we are sure they have same content.
        if (v == null && otherValue == null) {
            // Neither side has a message, so the serialized forms are compared.
            return getByteString().equals(other.getByteString());
        } else if (v != null && otherValue != null) {
            return v.equals(otherValue);
        }

        // Only one side has a message: the other side is resolved with that message's default
        // instance as its fallback, then the two messages are compared.
        if (v != null) {
            return v.equals(other.getValue2(v.getDefaultInstanceForType()));
        } else {
            return getValue2(otherValue.getDefaultInstanceForType()).equals(otherValue);
        }
    }

    @Override
    public int hashCode() {
        return 1;
    }
}
