package wake;

/** What the capture thread does with each microphone frame. */
public enum ListenPhase {
    LISTENING,
    CAPTURING,
    BUSY
}
