package app.offline;

/**
 * What the fetcher may do on a metered connection.
 */
public enum CellularPolicy {
  /**
   * Labels are the stored preference values. An unknown or missing label falls back to NEXT_ONLY.
   */
  NEXT_ONLY("next"),
  EVERYTHING("everything"),
  NEVER("never");
  public static final OfflineSettingCompanion companion = new OfflineSettingCompanion();
  public final String label;

  CellularPolicy(String label) {
    this.label = label;
  }
}
