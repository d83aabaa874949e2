package app.tuples;

import app.pairs.AppPair;

public final class Tuples {
    private Tuples() {
    }

    public static AppPair of(Object first, Object second) {
        return new AppPair(first, second);
    }
}
