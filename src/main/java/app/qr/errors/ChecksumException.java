package app.qr.errors;

public final class ChecksumException extends ReaderException {
    public static final ChecksumException INSTANCE = new ChecksumException();
}
