package app.collections;

import java.util.Collections;
import java.util.Iterator;

/** The shared iterator over nothing. */
public final class EmptyIterator {
    public static final Iterator INSTANCE = Collections.emptyIterator();

    private EmptyIterator() {
    }
}
