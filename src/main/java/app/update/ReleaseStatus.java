/*
 * States a check can report; ReleaseCheck.DEFAULT starts at UNKNOWN.
 */
package app.update;

public enum ReleaseStatus {
    UNKNOWN,
    CHECKING,
    AVAILABLE,
    UP_TO_DATE,
    UNPUBLISHED,
    FAILED
}
