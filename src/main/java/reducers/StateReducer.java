package reducers;

import ranges.IntRange;

/** kotlin.ranges: {@code from until to}. */
public final class StateReducer {
    private StateReducer() {
    }

    public static IntRange until(int from, int to) {
        return to <= Integer.MIN_VALUE ? new IntRange(1, 0) : new IntRange(from, to - 1);
    }
}
