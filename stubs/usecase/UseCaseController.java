// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// A use case's surface connection.
package usecase;

import cameraimpl.SessionConfig;

public abstract class UseCaseController {
    public UseCaseController output;

    public abstract void invalidate();

    public abstract void detachUseCase();

    public abstract void deactivate();

    public abstract void attach(SessionConfig config, UseCaseCallback callback);
}
