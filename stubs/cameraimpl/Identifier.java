// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
package cameraimpl;

/** Marks a use-case configuration that identifies its target. */
public interface Identifier {
}
