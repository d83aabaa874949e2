package api;

/** A transcription reply that was read: parsed is what ResponseParser returned. */
public final class SuccessResult {
    public final Object parsed;

    public SuccessResult(Object parsed) {
        this.parsed = parsed;
    }
}
