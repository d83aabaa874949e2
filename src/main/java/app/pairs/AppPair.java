package app.pairs;

import java.io.Serializable;
import java.util.Objects;

/** Two values as one: equal when both parts are equal. */
public final class AppPair implements Serializable {
    public final Object first;
    public final Object second;

    public AppPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppPair)) {
            return false;
        }
        AppPair pair = (AppPair) other;
        return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ')';
    }
}
