package app.offline;

/** Type of the offline sync continuation's nextStep slot; the worker's one suspension point leaves it unset. */
public final class SyncStep {
}
