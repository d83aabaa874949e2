package wake;

/** The listening status stored in the wake-listening preferences ("state") and reported to the server. */
public enum ListenStatus {
    LISTENING,
    PAUSED,
    ERROR,
    MODEL_UNAVAILABLE,
    NEEDS_PERMISSION,
    OFF
}
