/*
 * Acts as the timeout for one media-browser connection attempt. It shares the settled flag with
 * whatever else can finish the attempt, so only the first to set it acts. When it fires, it
 * disconnects the browser and clears the owner's browser field if that field still holds this
 * browser. It then reports null to the callback.
 */
package app.media;

import android.media.browse.MediaBrowser;

/** Ends a media-browser connection attempt that did not settle within its time. */
public final class BrowserConnectTimeout implements Runnable {
  public final int kind;
  public final kotlin.jvm.internal.Ref.BooleanRef settled;
  public final kotlin.jvm.internal.Ref.ObjectRef browserRef;
  public final Object owner;
  public final kotlin.jvm.functions.Function1 callback;

  public BrowserConnectTimeout(kotlin.jvm.internal.Ref.BooleanRef settled, kotlin.jvm.internal.Ref.ObjectRef browserRef, Object owner, kotlin.jvm.functions.Function1 callback, int kind) {
    this.kind = kind;
    this.settled = settled;
    this.browserRef = browserRef;
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (settled.element) {
      return;
    }
    settled.element = true;
    MediaBrowser browser = (MediaBrowser) browserRef.element;
    if (browser != null) {
      try {
        browser.disconnect();
      } catch (Throwable t) {
        kotlin.ResultKt.createFailure(t);
      }
    }
    // Kind 0 casts the owner to AppleBrowserHolder; any other kind casts it to
    // AudibleBrowserHolder.
    if (kind == 0) {
      AppleBrowserHolder holder = (AppleBrowserHolder) owner;
      // The identity check leaves alone any newer browser the holder already holds.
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
