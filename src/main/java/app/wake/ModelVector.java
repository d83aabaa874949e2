package app.wake;

/** A vector inside a model buffer: where its elements start and how many there are. */
public final class ModelVector {
  public final int offset;
  public final int count;

  public ModelVector(int offset, int count) {
    this.offset = offset;
    this.count = count;
  }
}
