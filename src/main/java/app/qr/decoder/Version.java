package app.qr.decoder;

/** A QR version's layout: number, alignment pattern centres, total codewords and EC blocks by level. */
public abstract class Version {
    public int number;
    public int[] alignmentPatternCenters;
    public int totalCodewords;
    public Block[] ecBlocks;
}
