// Stand-in for the task CameraX's LiveDataObservable runs when an observer's adapter is replaced (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

public final class ObserverSwapTask implements Runnable {
    public ObserverSwapTask(LiveDataObservable registry, LiveDataObservable.LiveDataObserverAdapter previous, LiveDataObservable.LiveDataObserverAdapter next, int kind) {
    }

    @Override
    public void run() {
    }
}
