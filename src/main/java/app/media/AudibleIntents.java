/*
 * Holds a parsed store-page Uri for the app's package and builds a VIEW intent that opens a
 * product page for a given id inside that package.
 */
package app.media;

import android.content.Intent;
import android.net.Uri;

public abstract class AudibleIntents {
  public static final Uri PLAY_STORE_URI;
  static {
    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.audible.application");
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
    PLAY_STORE_URI = uri;
  }

  /**
   * asin is appended raw, with no encoding; a null asin makes concat throw NullPointerException.
   */
  public static Intent audibleIntent(String asin) {
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.audible.com/pd/".concat(asin)))
        .setPackage("com.audible.application").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
    return intent;
  }
}
