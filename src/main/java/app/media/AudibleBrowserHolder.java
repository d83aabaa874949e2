package app.media;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Handler;
import android.os.Looper;

public final class AudibleBrowserHolder {
  public final Context context;
  public final Handler handler;
  public MediaBrowser browser;
  public AudibleBrowserHolder(Context context) {
    // Keep the application context rather than an Activity, falling back to context when none is
    // returned.
    Context applicationContext = context.getApplicationContext();
    this.context = applicationContext != null ? applicationContext : context;
    // Posted tasks run on the main thread.
    this.handler = new Handler(Looper.getMainLooper());
  }
}
