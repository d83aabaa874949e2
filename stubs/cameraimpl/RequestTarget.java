// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// CameraInternal.
package cameraimpl;

import java.util.ArrayList;

import androidx.camera.core.UseCase;
import config.CameraConfig;

public interface RequestTarget {
    CameraConfig getCameraConfig();

    CameraState getCameraState();

    CameraInfo getCameraInfo();

    void addUseCases(ArrayList useCases);

    void removeUseCases(ArrayList useCases);

    void updateUseCase(UseCase useCase);

    boolean isEnabled();

    void activateUseCase(UseCase useCase);

    void deactivateUseCase(UseCase useCase);
}
