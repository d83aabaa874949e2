package app.home.status;

/** The one checked failure of SessionFactory.create. */
public final class SessionException extends Exception {
    public SessionException(Throwable cause) {
        super(cause);
    }
}
