package app.callbacks;

/** Receives the byte count copied so far. */
public interface ErrorHandler {

    void report(long copied);
}
