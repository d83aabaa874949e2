package app.update;

/** Receives the byte count a download has copied so far. */
public interface CopyProgressListener {

    void report(long copied);
}
