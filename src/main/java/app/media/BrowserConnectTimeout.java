package app.media;

import android.media.browse.MediaBrowser;

/** Ends a media-browser connection attempt that did not settle within its time. */
public final class BrowserConnectTimeout implements Runnable {
  public final int kind;
  public final k2.j flag;
  public final k2.k browserRef;
  public final Object owner;
  public final kotlin.jvm.functions.Function1 callback;

  public BrowserConnectTimeout(k2.j flag, k2.k browserRef, Object owner, kotlin.jvm.functions.Function1 callback, int kind) {
    this.kind = kind;
    this.flag = flag;
    this.browserRef = browserRef;
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (flag.N) {
      return;
    }
    flag.N = true;
    MediaBrowser browser = (MediaBrowser) browserRef.O;
    if (browser != null) {
      try {
        browser.disconnect();
      } catch (Throwable t) {
        kotlin.ResultKt.createFailure(t);
      }
    }
    if (kind == 0) {
      AppleBrowserHolder holder = (AppleBrowserHolder) owner;
      if (holder.browser == browser) {
        holder.browser = null;
      }
    } else {
      AudibleBrowserHolder holder = (AudibleBrowserHolder) owner;
      if (holder.browser == browser) {
        holder.browser = null;
      }
    }
    callback.invoke(null);
  }
}
