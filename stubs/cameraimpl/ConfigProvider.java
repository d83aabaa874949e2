// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// ReadableConfig.
package cameraimpl;

public interface ConfigProvider {
    Config getConfig();
}
