package outcome;

/** Declaration order is relied on: finishSession names the outcome by ordinal. */
public enum FailureKind {
    NO_SPEECH,
    TRANSCRIPTION_FAILED,
    NO_NETWORK,
    REQUEST_FAILED
}
