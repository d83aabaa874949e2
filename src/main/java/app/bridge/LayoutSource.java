package app.bridge;

/** Runs a layout-sync task later on the home screen's thread. */
public interface LayoutSource {
    void schedule(Runnable task, Long delayMs);
}
