/*
 * Operations a schema performs on messages of type T: equality, hashing, merging, freezing, the
 * initialization check, sizing and writing to a MessageWriter.
 */
package protobuf.runtime;

import java.io.IOException;

public interface Schema<T> {
    
    boolean equals(T message, T other);

    int hashCode(T message);

    void mergeFrom(T message, T other);

    void makeImmutable(T message);

    boolean isInitialized(T message);

    int getSerializedSize(T message);

    void writeTo(T message, MessageWriter writer)
        throws IOException;
}
