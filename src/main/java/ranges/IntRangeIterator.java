package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks first..last upwards; hasMore tells whether nextIndex() has a value left. */
public final class IntRangeIterator implements Iterator<Integer> {
    private final int last;
    public boolean hasMore;
    private int next;

    public IntRangeIterator(int first, int last) {
        this.last = last;
        this.hasMore = first <= last;
        this.next = hasMore ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        return nextIndex();
    }

    public final int nextIndex() {
        int value = next;
        if (value == last) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            next++;
        }
        return value;
    }
}
