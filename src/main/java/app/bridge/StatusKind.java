package app.bridge;

/** The message the status overlay shows; HomeActivity.updateViewState picks its text by ordinal. */
public enum StatusKind {
    LOADING,
    SLOW,
    FAILED,
    GAVE_UP,
    WILL_RETRY
}
