package app.bridge;

/** Told when a layout sync changed the launcher's tiles. */
public interface SyncListener {
    void onChanged();
}
