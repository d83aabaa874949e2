package app.qr.errors;

public abstract class ReaderException extends Exception {
    public static boolean isStackTrace;
}
