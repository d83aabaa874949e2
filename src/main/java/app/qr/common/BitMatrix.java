package app.qr.common;

/** ZXing's BitMatrix with its size readable as fields. */
public final class BitMatrix {
    public final com.google.zxing.common.BitMatrix matrix;
    public final int width;
    public final int height;

    public BitMatrix(int width, int height) {
        this.matrix = new com.google.zxing.common.BitMatrix(width, height);
        this.width = width;
        this.height = height;
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }

    public void flip(int x, int y) {
        matrix.flip(x, y);
    }

    public void setRegion(int left, int top, int width, int height) {
        matrix.setRegion(left, top, width, height);
    }
}
