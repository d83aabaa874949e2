package app.home.status;

/** A session that could not be set up in its current state. */
public class SessionStateException extends RuntimeException {
}
