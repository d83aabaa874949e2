package app.media;

/**
 * The receiver of a bound {@code ::updateEnabledCallbacks} reference, the one DisconnectAction's kind
 * 3 and up call. Nothing in the app builds those kinds.
 */
public interface EnabledCallbacksOwner {

    void updateEnabledCallbacks();
}
