package app.callbacks;

/** The completer of a future: set gives it a value, setException a failure. */
public interface Consumer {

    boolean set(Object value);

    boolean setException(Throwable failure);
}
