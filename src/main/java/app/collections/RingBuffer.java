package app.collections;

import java.util.Iterator;

/**
 * A fixed-capacity circular buffer: {@code size()} elements starting at startIndex in elements,
 * wrapping at capacity.
 */
public final class RingBuffer implements Iterable {
    public final Object[] elements;
    public final int capacity;
    public int startIndex;
    public int size;

    public RingBuffer(Object[] elements, int filledSize) {
        this.elements = elements;
        this.capacity = elements.length;
        this.size = filledSize;
    }

    public final int size() {
        return size;
    }

    @Override
    public Iterator iterator() {
        return new RingBufferIterator(this);
    }
}
