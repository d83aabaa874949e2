package support;

import ranges.IntRange;

/** kotlin.ranges: {@code from until to}. */
public final class StateReducer {
    private StateReducer() {
    }

    public static IntRange until(int from, int to) {
        return reducers.StateReducer.until(from, to);
    }
}
