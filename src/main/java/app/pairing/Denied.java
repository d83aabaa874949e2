/*
 * Singleton poll result meaning the pairing request was refused; every Denied equals every other
 * and all share one fixed hash code.
 */
package app.pairing;

public final class Denied implements PollResult {
    public static final Denied INSTANCE = new Denied();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Denied);
    }

    @Override
    public final int hashCode() {
        return -555200586;
    }

    @Override
    public final String toString() {
        return "Denied";
    }
}
