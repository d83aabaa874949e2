package app.offline;

/**
 * The item was skipped because it would not fit.
 */
public final class Declined implements DownloadResult {
  /**
   * Stateless singleton, returned when the space reservation is refused.
   */
  public static final Declined INSTANCE = new Declined();
}
