// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package cameraimpl;

import java.util.List;

public abstract class SessionConfigState {
    public List stateCallbacks;
    public SessionConfigState configs;
    public List list;

    public abstract List getSessionConfigs();
}
