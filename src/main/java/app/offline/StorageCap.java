/*
 * Storage limits the user can choose. label is the stored preference value that SettingSupplier
 * matches, and sizeBytes is the limit in bytes, null for AUTOMATIC.
 */
package app.offline;

/**
 * The ceiling on how much space the downloader may use.
 */
public enum StorageCap {
  AUTOMATIC("auto", (Long) null),
  GB1("1gb", Long.valueOf(1073741824)),
  GB2("2gb", Long.valueOf(2147483648L)),
  GB5("5gb", Long.valueOf(5368709120L)),
  GB10("10gb", Long.valueOf(10737418240L));
  public static final OfflineSettingCompanion companion = new OfflineSettingCompanion();
  public final String label;
  public final Long sizeBytes;

  StorageCap(String label, Long sizeBytes) {
    this.label = label;
    this.sizeBytes = sizeBytes;
  }
}
