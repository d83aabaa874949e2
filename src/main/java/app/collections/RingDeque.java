package app.collections;

import java.util.AbstractList;
import java.util.NoSuchElementException;

/**
 * An array deque that callers fill by handing it an array through elements and size;
 * removeFirst takes from the front.
 */
public final class RingDeque extends AbstractList {
    public static final Object[] EMPTY = new Object[0];

    public Object[] elements;
    public int size;
    private int head;

    public RingDeque(int initialCapacity) {
        this.elements = initialCapacity == 0 ? EMPTY : new Object[initialCapacity];
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return elements[head + index];
    }

    public Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        Object first = elements[head];
        elements[head] = null;
        head++;
        size--;
        modCount++;
        return first;
    }
}
