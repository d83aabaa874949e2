// Stand-in for CameraX's CameraInternal (CameraX is not served here): compile-only, no camera behind it.
// Its camera state is the LiveDataObservable that CameraX's cameras keep it in.
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.UseCase;

import java.util.ArrayList;

public interface CameraInternal {
    CameraConfig getCameraConfig();

    LiveDataObservable getCameraState();

    CameraInfo getCameraInfo();

    void addUseCases(ArrayList useCases);

    void removeUseCases(ArrayList useCases);

    void updateUseCase(UseCase useCase);

    boolean isEnabled();

    void activateUseCase(UseCase useCase);

    void deactivateUseCase(UseCase useCase);

    default CameraInfoInternal getCameraInfoInternal() {
        throw new UnsupportedOperationException();
    }

    /** getHasTransform(). */
    default boolean getHasTransform() {
        throw new UnsupportedOperationException();
    }

    /** CameraInternal.State. */
    enum State {
        PENDING_OPEN, OPENING, OPEN, CLOSING, CLOSED, RELEASING, RELEASED
    }
}
