/*
 * Reports whether the package named by PACKAGE is installed, by asking the package manager for its
 * info.
 */
package app.media;

import android.content.pm.PackageManager;

public final class AppleMusicSupport {
  public static final String PACKAGE = "com.apple.android.music";

  private AppleMusicSupport() {
  }

  public static boolean isInstalled(PackageManager packageManager) {
    try {
      packageManager.getPackageInfo(PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
