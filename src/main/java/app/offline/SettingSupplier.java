package app.offline;

import norlelia.LauncherStore;

public final class SettingSupplier implements kotlin.jvm.functions.Function0 {
  @Override
  public final Object invoke() {
    // Selector 0 returns the storage cap in bytes, or null for AUTOMATIC. Any other selector
    // returns the cellular policy.
    switch (selector) {
      case 0:
        StorageCap storageCap = null;
        String string = prefsHolder.preferences.getString("storageCap", null);
        StorageCap.companion.getClass();
        StorageCap[] values = StorageCap.values();
        int length = values.length;
        int i = 0;
        while (true) {
          if (i >= length) {
            break;
          }
          StorageCap storageCap2 = values[i];
          // Labels are compared exactly, and the first match wins. A missing preference never
          // matches.
          if (storageCap2.label.equals(string)) {
            storageCap = storageCap2;
            break;
          }
          i++;
        }
        // A missing or unknown label falls back to AUTOMATIC, which means no fixed cap.
        if (storageCap == null) {
          storageCap = StorageCap.AUTOMATIC;
        }
        return storageCap.sizeBytes;
      default:
        CellularPolicy cellularPolicy = null;
        String string2 = prefsHolder.preferences.getString("cellular", null);
        CellularPolicy.companion.getClass();
        CellularPolicy[] values2 = CellularPolicy.values();
        int length2 = values2.length;
        int i2 = 0;
        while (true) {
          if (i2 >= length2) {
            break;
          }
          CellularPolicy cellularPolicy2 = values2[i2];
          if (cellularPolicy2.label.equals(string2)) {
            cellularPolicy = cellularPolicy2;
            break;
          }
          i2++;
        }
        // A missing or unknown label falls back to NEXT_ONLY.
        if (cellularPolicy == null) {
          cellularPolicy = CellularPolicy.NEXT_ONLY;
        }
        return cellularPolicy;
    }
  }

  public final int selector;
  public final LauncherStore prefsHolder;

  public SettingSupplier(LauncherStore launcherStore, int selector) {
    this.selector = selector;
    this.prefsHolder = launcherStore;
  }
}
