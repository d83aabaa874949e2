/*
 * Checked exception that carries both a message and a cause.
 */
package app.wake;

public final class WakeModelException extends Exception {
    public WakeModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
