package data;

/** A vector inside a model buffer: where its elements start and how many there are. */
public final class DataBlock {
  public final int offset;
  public final int count;

  public DataBlock(int offset, int count) {
    this.offset = offset;
    this.count = count;
  }
}
