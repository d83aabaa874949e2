/*
 * Reads one offline setting from the PreferenceStore each time it is invoked. Selector 0 gives the
 * storage cap in bytes, and any other selector gives the CellularPolicy. The stored string is
 * matched against each enum constant's label, and a missing or unknown value falls back to a
 * default.
 */
package app.offline;

import norlelia.PreferenceStore;

public final class SettingSupplier implements kotlin.jvm.functions.Function0 {
  @Override
  public final Object invoke() {
    switch (selector) {
      case 0:
        StorageCap storageCap = null;
        // Example: a stored 5gb matches GB5 and returns 5368709120. A missing key or an unknown
        // label falls back to AUTOMATIC, whose size is null.
        String storedCap = prefsHolder.preferences.getString("storageCap", null);
        StorageCap.companion.getClass();
        StorageCap[] caps = StorageCap.values();
        int capCount = caps.length;
        int i = 0;
        while (true) {
          if (i >= capCount) {
            break;
          }
          StorageCap cap = caps[i];
          if (cap.label.equals(storedCap)) {
            storageCap = cap;
            break;
          }
          i++;
        }
        if (storageCap == null) {
          storageCap = StorageCap.AUTOMATIC;
        }
        return storageCap.sizeBytes;
      default:
        CellularPolicy cellularPolicy = null;
        String storedPolicy = prefsHolder.preferences.getString("cellular", null);
        CellularPolicy.companion.getClass();
        CellularPolicy[] policies = CellularPolicy.values();
        int policyCount = policies.length;
        int j = 0;
        while (true) {
          if (j >= policyCount) {
            break;
          }
          CellularPolicy policy = policies[j];
          if (policy.label.equals(storedPolicy)) {
            cellularPolicy = policy;
            break;
          }
          j++;
        }
        // A stored next, everything or never picks the matching policy. Anything else yields
        // NEXT_ONLY.
        if (cellularPolicy == null) {
          cellularPolicy = CellularPolicy.NEXT_ONLY;
        }
        return cellularPolicy;
    }
  }

  public final int selector;
  public final PreferenceStore prefsHolder;

  public SettingSupplier(PreferenceStore launcherStore, int selector) {
    this.selector = selector;
    this.prefsHolder = launcherStore;
  }
}
