// Stand-in for a CameraX class (CameraX is not served here): compile-only, no camera behind it.
// FutureCallback, with the release of a processor.
package app.home.status;

public interface Processor {
    void onSuccess(Object result);

    void propagateFailure(Throwable failure);

    void release();
}
