package app.qr.meta;

/** QRCodeDecoderMetaData: the symbol was read mirrored. */
public final class MaskContext {
    public MaskContext(int kind) {
    }
}
