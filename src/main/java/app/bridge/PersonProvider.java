package app.bridge;

/** The person whose launcher layout is synced, or null when none is known. */
public interface PersonProvider {
    Object provide();
}
