/*
 * Lazily held protobuf message whose equality, hash and string form all go through the resolved
 * message. LazyIterator wraps a map's entry iterator and swaps each entry whose value is a
 * LazyField for a LazyMapEntry. LazyMapEntry's getValue resolves the field, and its setValue
 * replaces the held message in place.
 */
package protobuf.runtime;

import java.util.Iterator;
import java.util.Map;

public final class LazyField extends LazyValue {

    @Override
    public boolean equals(final Object obj) {
        final Object value = getValue2(null);
        // With no resolved message, a LazyField equals only itself; hashCode then returns 0 and
        // toString returns "null".
        return value != null ? value.equals(obj) : obj == this;
    }

    @Override
    public int hashCode() {
        final Object value = getValue2(null);
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue2(null));
    }

    public static final class LazyMapEntry<K> implements Map.Entry<K, Object> {
        public Map.Entry<K, LazyField> entry;

        /**
         * The second argument is ignored.
         */
        public LazyMapEntry(final Map.Entry<K, LazyField> entry, final Object unused) {
            this.entry = entry;
        }

        @Override
        public K getKey() {
            return entry.getKey();
        }

        @Override
        public Object getValue() {
            LazyField lazyField = entry.getValue();
            if (lazyField == null) {
                return null;
            }
            // Resolving with a null default means an unset field reads as null.
            return lazyField.getValue2(null);
        }

        @Override
        public Object setValue(final Object newValue) {
            // Only messages are accepted; anything else throws before the field is touched.
            if (!(newValue instanceof ProtoMessage)) {
                throw new IllegalArgumentException(
                    "LazyField now only used for MessageSet, "
                        + "and the value of MessageSet must be an instance of MessageLite");
            }
            LazyField lazyField = entry.getValue();

            ProtoMessage value = (ProtoMessage)newValue;
            ProtoMessage origValue = lazyField.value;
            // Clearing the cached bytes makes getByteString serialize again from the new message.
            lazyField.byteString = null;
            lazyField.value = value;

            // Returns the previous message, which may be null.
            return origValue;
        }
    }

    public static final class LazyIterator<K> implements Iterator {
        public Iterator<Map.Entry<K, Object>> delegate;

        public LazyIterator(final Iterator<Map.Entry<K, Object>> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public Object next() {
            Map.Entry entry = delegate.next();
            // Entries whose values are not LazyField pass through unchanged.
            return entry.getValue() instanceof LazyField
                ? new LazyMapEntry<K>((Map.Entry<K, LazyField>)entry, null)
                : entry;
        }

        @Override
        public void remove() {
            delegate.remove();
        }
    }
}
