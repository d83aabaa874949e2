/*
 * Lets a coroutine exception handler be written as one method that may throw checked exceptions:
 * handleException calls reportUncaught and rethrows whatever it throws, with no throws clause
 * needed.
 */
package execution;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

/** A CoroutineExceptionHandler whose reportUncaught may throw checked exceptions; handleException rethrows them unchecked. */
public interface FailureHandler extends CoroutineExceptionHandler {

    void reportUncaught(CoroutineContext context, Throwable exception) throws Exception;

    @Override
    default void handleException(CoroutineContext context, Throwable exception) {
        try {
            reportUncaught(context, exception);
        } catch (RuntimeException e) {
            // Unchecked ones pass on unwrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
