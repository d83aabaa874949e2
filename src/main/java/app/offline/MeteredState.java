package app.offline;

/**
 * What kind of connection we are on.
 */
public enum MeteredState {
  /**
   * Three states. NONE is neither metered nor unmetered.
   */
  NONE,
  METERED,
  UNMETERED,
}
