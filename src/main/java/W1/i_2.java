package W1;

import java.util.Iterator;

import kotlin.collections.ArrayDeque;

/** kotlin.collections.ArrayDeque: c is addLast, k removeFirst, P the size. */
public final class i_2 implements Iterable {
    public final ArrayDeque deque = new ArrayDeque();
    public int P;

    public final void c(Object element) {
        deque.addLast(element);
        P = deque.size();
    }

    public final Object k() {
        Object first = deque.removeFirst();
        P = deque.size();
        return first;
    }

    @Override
    public Iterator iterator() {
        return deque.iterator();
    }
}
