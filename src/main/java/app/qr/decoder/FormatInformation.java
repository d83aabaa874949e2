package app.qr.decoder;

/** FormatInformation: error correction level code (1..4) and data mask. */
public abstract class FormatInformation {
    public int errorCorrectionLevel;
    public int dataMask;
}
