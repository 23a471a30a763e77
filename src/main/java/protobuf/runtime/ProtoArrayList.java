/*
 * Growable array-backed list with bounds-checked access; every mutator calls ensureIsMutable first
 * and increments modCount after changing the list. EMPTY is one shared zero-length instance that
 * the static block freezes by clearing isMutable.
 */
package protobuf.runtime;

import java.util.Arrays;
import java.util.RandomAccess;

public final class ProtoArrayList<E> extends ProtoCollection<E> implements RandomAccess {
    public static final ProtoArrayList<Object> EMPTY = new ProtoArrayList<>(new Object[0], 0);

    static {
        EMPTY.isMutable = false;
    }

    /**
     * Only the first size slots hold elements; the array may be longer to leave room for growth.
     */
    public E[] elements;
    public int size;

    public ProtoArrayList(final E[] array, final int length) {
        elements = array;
        size = length;
    }

    @Override
    public boolean add(final E e) {
        ensureIsMutable();
        if (size == elements.length) {
            // Grows by half plus one; e.g. a full array of 4 becomes 7, and a zero-length array
            // becomes 1, so an empty list can still grow.
            elements = Arrays.copyOf(elements, size * 3 / 2 + 1);
        }
        elements[size++] = e;
        modCount++;

        return true;
    }

    @Override
    public E get(final int index) {
        checkIndex(index);
        return elements[index];
    }

    /**
     * Valid indexes run from 0 to size - 1; anything else throws with the index and size in the
     * message.
     */
    public void checkIndex(final int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    public String outOfBoundsMessage(final int index) {
        return "Index:" + index + ", Size:" + size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ProtoInternal.ProtoList mutableCopyWithCapacity(final int capacity) {
        // The copy keeps size and pads the rest with nulls; a capacity below size would drop
        // elements, so it is rejected.
        if (capacity < size) {
            throw new IllegalArgumentException();
        }
        return new ProtoArrayList<>(Arrays.copyOf(elements, capacity), size);
    }

    @Override
    public E remove(final int index) {
        ensureIsMutable();
        checkIndex(index);
        E value = elements[index];
        // Shifts the tail one slot left unless the last element is the one removed.
        if (index < size - 1) {
            System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        }
        size--;
        modCount++;
        return value;
    }

    @Override
    public E set(final int index, final E value) {
        ensureIsMutable();
        checkIndex(index);
        E v = elements[index];
        elements[index] = value;
        modCount++;
        return v;
    }

    @Override
    public void add(final int i, final E e) {
        ensureIsMutable();
        // i may equal size, which appends at the end.
        if (i >= 0 && i <= size) {
            if (size < elements.length) {
                // Room is left: shift the tail right by one to open slot i.
                System.arraycopy(elements, i, elements, i + 1, size - i);
            } else {
                // The array is full: allocate a larger one and copy both halves around the gap, so
                // growing and shifting happen in one pass.
                final E[] temp = (E[])new Object[(size * 3 / 2 + 1)];

                System.arraycopy(elements, 0, temp, 0, i);
                System.arraycopy(elements, i, temp, i + 1, size - i);

                elements = temp;
            }
            
            elements[i] = e;
            size++;
            modCount++;
        } else {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
    }

    @Override
    public int size() {
        return size;
    }
}
