/*
 * Read-only iterator over a RingBuffer that visits size() slots, starting at startIndex and
 * wrapping at capacity. hasNext and next share a state machine in nextState: computeNext fetches
 * one element ahead and marks it ready, and next hands it out and resets the state so the
 * following call fetches again.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RingBufferIterator implements Iterator {
    public final RingBuffer buffer;
    public Object nextValue;
    // 0 = not computed, 1 = value ready, 2 = done, 3 = failed
    public int nextState;
    public int remaining;
    public int readIndex;

    public RingBufferIterator(RingBuffer ringBuffer) {
        this.buffer = ringBuffer;
        // The count is taken once here, so later size changes do not alter how many elements are
        // returned.
        this.remaining = ringBuffer.size();
        this.readIndex = ringBuffer.startIndex;
    }

    public final boolean computeNext() {
        // The state is marked failed first, so if reading the array throws, the iterator stays in
        // state 3 and a later hasNext throws.
        this.nextState = 3;
        int count = this.remaining;
        RingBuffer ringBuffer = this.buffer;
        if (count == 0) {
            this.nextState = 2;
        } else {
            Object[] elements = ringBuffer.elements;
            int index = this.readIndex;
            this.nextValue = elements[index];
            this.nextState = 1;
            // Past the last slot the index wraps to slot 0: with capacity 4 and startIndex 3, two
            // elements are read from slots 3 and then 0.
            this.readIndex = (index + 1) % ringBuffer.capacity;
            this.remaining = count - 1;
        }
        return this.nextState == 1;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        int state = this.nextState;
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw new IllegalArgumentException("hasNext called when the iterator is in the FAILED state.");
                }
                return false;
            }
            return true;
        }
        return computeNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        Object obj;
        int state = this.nextState;
        if (state == 1) {
            this.nextState = 0;
            obj = this.nextValue;
        } else {
            if (state == 2 || !computeNext()) {
                throw new NoSuchElementException();
            }
            this.nextState = 0;
            obj = this.nextValue;
        }
        return obj;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
