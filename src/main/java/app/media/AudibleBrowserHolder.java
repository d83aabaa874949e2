package app.media;

import android.content.Context;
import android.media.browse.MediaBrowser;
import android.os.Handler;
import android.os.Looper;

public final class AudibleBrowserHolder {
  public final Context context;
  public final Handler handler;
  public MediaBrowser browser;
  public AudibleBrowserHolder(Context cs) {
    // Keep the application context rather than an Activity, falling back to cs when none is
    // returned.
    Context applicationContext = cs.getApplicationContext();
    this.context = applicationContext != null ? applicationContext : cs;
    // Posted tasks run on the main thread.
    this.handler = new Handler(Looper.getMainLooper());
  }
}
