package app.qr.decoder;

/** A count and its data: EC codewords per block with the ECB[] groups, or a data block's data codewords with its bytes. */
public final class Block {
    public final int count;
    public final Object data;

    public Block(int count, Object data) {
        this.count = count;
        this.data = data;
    }
}
