package app.update;

/**
 * Steps of the self-update pipeline. The declaration order is relied on by ordinal: the home
 * banner hides the available-release offer for PREPARING, DOWNLOADING, VERIFYING,
 * AWAITING_CONFIRMATION and INSTALLING (ordinals 1, 2, 3, 6 and 7).
 */
public enum UpdatePhase {
    IDLE,
    PREPARING,
    DOWNLOADING,
    VERIFYING,
    AWAITING_PERMISSION,
    READY_TO_INSTALL,
    AWAITING_CONFIRMATION,
    INSTALLING,
    INSTALLED,
    FAILED
}
