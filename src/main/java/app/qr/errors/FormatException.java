package app.qr.errors;

public final class FormatException extends ReaderException {
    private static final FormatException INSTANCE = new FormatException();

    public static FormatException getFormatInstance() {
        return isStackTrace ? new FormatException() : INSTANCE;
    }
}
