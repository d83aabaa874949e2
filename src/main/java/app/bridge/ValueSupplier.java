package app.bridge;

/** Supplies a value each time it is asked. */
public interface ValueSupplier {
    Object get();
}
