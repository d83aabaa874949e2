/*
 * Handles one MediaBrowser connect attempt started by SetupAction. It shares a settled flag and a
 * browser reference with that attempt's timeout runnable, so the first of connect, failure,
 * suspension or timeout settles the attempt and later ones return early. On connect it builds a
 * MediaController from the browser's session token and passes a wrapper to callback. On failure or
 * suspension it disconnects, clears the holder's browser only if it still belongs to this attempt,
 * and passes null. kind picks the holder and wrapper types.
 */
package app.media;

import android.media.browse.MediaBrowser;
import android.media.session.MediaController;

// kind 0 serves the Apple Music browser, any other kind the Audible browser.
public final class BrowserConnectionCallback extends MediaBrowser.ConnectionCallback {
  public final int kind;
  public final kotlin.jvm.internal.Ref.BooleanRef settled;
  public final Object owner;
  /**
   * The runnable SetupAction posted with a 3000 ms delay; settling removes it so it cannot run
   * after the attempt ends.
   */
  public final Runnable timeoutTask;
  public final kotlin.jvm.internal.Ref.ObjectRef browserRef;
  public final kotlin.jvm.functions.Function1 callback;
  /**
   * settled and browserRef are the same objects handed to this attempt's BrowserConnectTimeout in
   * SetupAction.
   */
  public BrowserConnectionCallback(kotlin.jvm.internal.Ref.BooleanRef settled, Object owner, Runnable timeoutTask, kotlin.jvm.internal.Ref.ObjectRef browserRef, kotlin.jvm.functions.Function1 callback, int kind) {
    this.kind = kind;
    this.settled = settled;
    this.owner = owner;
    this.timeoutTask = timeoutTask;
    this.browserRef = browserRef;
    this.callback = callback;
  }

  // Finishes the attempt once, drops the browser and reports no session.
  public void fail() {
    switch (kind) {
      case 0: {
        // settled.element lets each attempt settle once. A connect, failure, suspension or timeout that
        // comes after it is set returns here.
        if (settled.element) {
          return;
        }
        settled.element = true;
        AppleBrowserHolder owner = (AppleBrowserHolder) this.owner;
        // The attempt is settled here, so the pending timeout is cancelled before any cleanup.
        owner.handler.removeCallbacks(timeoutTask);
        MediaBrowser existing = (MediaBrowser) browserRef.element;
        if (existing != null) {
          // A failing disconnect is kept by ResultKt.createFailure and does not stop the cleanup below.
          try {
            existing.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
        }
        // A newer SetupAction call replaces owner.browser with its own browser. The identity check
        // stops a stale attempt from clearing that newer browser.
        if (owner.browser == browserRef.element) {
          owner.browser = null;
        }
        // Callers read null as no session available.
        callback.invoke(null);
        return;
      }
      default: {
        if (settled.element) {
          return;
        }
        settled.element = true;
        AudibleBrowserHolder owner = (AudibleBrowserHolder) this.owner;
        owner.handler.removeCallbacks(timeoutTask);
        MediaBrowser existing = (MediaBrowser) browserRef.element;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
        }
        if (owner.browser == browserRef.element) {
          owner.browser = null;
        }
        callback.invoke(null);
        return;
      }
    }
  }

  @Override
  public void onConnected() {
    switch (kind) {
      case 0: {
        if (settled.element) {
          return;
        }
        settled.element = true;
        AppleBrowserHolder owner = (AppleBrowserHolder) this.owner;
        owner.handler.removeCallbacks(timeoutTask);
        MediaBrowser browser = (MediaBrowser) browserRef.element;
        if (browser == null) {
          return;
        }
        MediaSessionWrapper wrapper;
        try {
          // Building the controller from the session token can throw a RuntimeException; that case
          // is treated like a failed connect.
          wrapper = new MediaSessionWrapper(new MediaController(owner.context, browser.getSessionToken()));
        } catch (RuntimeException unused) {
          wrapper = null;
        }
        if (wrapper == null) {
          try {
            browser.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
          // Here the holder's browser is cleared without the identity check used in fail(),
          // because this attempt just settled and owns it.
          owner.browser = null;
        }
        // callback receives either a live wrapper around the controller or null.
        callback.invoke(wrapper);
        return;
      }
      default: {
        if (settled.element) {
          return;
        }
        settled.element = true;
        AudibleBrowserHolder owner = (AudibleBrowserHolder) this.owner;
        owner.handler.removeCallbacks(timeoutTask);
        MediaBrowser browser = (MediaBrowser) browserRef.element;
        if (browser == null) {
          return;
        }
        AudibleSession wrapper;
        try {
          // Same steps as the kind 0 branch, but the controller is wrapped in AudibleSession for
          // the AudibleBrowserHolder.
          wrapper = new AudibleSession(new MediaController(owner.context, browser.getSessionToken()));
        } catch (RuntimeException unused) {
          wrapper = null;
        }
        if (wrapper == null) {
          try {
            browser.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
          owner.browser = null;
        }
        callback.invoke(wrapper);
        return;
      }
    }
  }

  @Override
  public void onConnectionFailed() {
    // onConnected sets settled.element, so a suspension after a successful connect returns early in fail().
    switch (kind) {
      case 0:
        fail();
        return;
      default:
        fail();
        return;
    }
  }

  @Override
  public void onConnectionSuspended() {
    switch (kind) {
      case 0:
        fail();
        return;
      default:
        fail();
        return;
    }
  }
}
