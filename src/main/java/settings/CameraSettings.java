package settings;

/**
 * Stands for CameraX's UseCaseConfigFactory in the camera library copy: where a camera's use cases
 * take their default configuration from. CameraX is not served here (see stubs/).
 */
public interface CameraSettings {
}
