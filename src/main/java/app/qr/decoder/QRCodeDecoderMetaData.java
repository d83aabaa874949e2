package app.qr.decoder;

/** QRCodeDecoderMetaData: the symbol was read mirrored. */
public final class QRCodeDecoderMetaData {
    public QRCodeDecoderMetaData(int kind) {
    }
}
