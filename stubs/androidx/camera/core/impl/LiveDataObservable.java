// Stand-in for CameraX's LiveDataObservable (CameraX is not served here): compile-only, no camera behind it.
package androidx.camera.core.impl;

import androidx.camera.view.PreviewStreamStateObserver;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LiveDataObservable {
    /** The observers, each with its adapter. */
    public final Object mObservers = new HashMap();
    /** The LiveData. */
    public Object mLiveData;

    /** LiveDataObservable.LiveDataObserverAdapter. */
    public static final class LiveDataObserverAdapter {
        public final AtomicBoolean active = new AtomicBoolean(true);
        public PreviewStreamStateObserver observer;

        public LiveDataObserverAdapter(Executor executor, PreviewStreamStateObserver observer) {
        }
    }

    /** LiveDataObservable.Result. */
    public abstract static class Result {
        /** The value. */
        public CameraInternal.State mValue;
    }
}
