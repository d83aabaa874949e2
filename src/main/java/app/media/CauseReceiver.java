package app.media;

/**
 * The receiver of a bound {@code (Throwable) -> Unit} reference, the one SetupAction's kinds past 4
 * call. Nothing in the app builds those kinds.
 */
public interface CauseReceiver {

    void receive(Throwable cause);
}
