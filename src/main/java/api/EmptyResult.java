package api;

/** The transcription endpoint answered with nothing. */
public final class EmptyResult {
    public static final EmptyResult instance = new EmptyResult();

    private EmptyResult() {
    }
}
