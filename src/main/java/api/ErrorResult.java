package api;

/** A transcription reply that could not be read. */
public final class ErrorResult {
    public final String message;

    public ErrorResult(String message) {
        this.message = message;
    }
}
