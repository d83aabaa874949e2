/*
 * A bound function reference whose kind picks the action. Kinds 0 and 1 tear down the MediaBrowser
 * held by an AppleBrowserHolder or an AudibleBrowserHolder. Kind 2 calls OfflineCacheHub's static
 * notifyListeners. Every other kind calls updateEnabledCallbacks on the receiver.
 */
package app.media;

import android.media.browse.MediaBrowser;

import app.offline.OfflineCacheHub;

public final class DisconnectAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
  public final int kind;
  public DisconnectAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
    super(arity, receiver, owner, name, signature, flags);
    this.kind = kind;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      // Disconnect failures are kept by ResultKt.createFailure, and the holder's browser is cleared either way.
      case 0: {
        AppleBrowserHolder owner = (AppleBrowserHolder) super.receiver;
        MediaBrowser existing = owner.browser;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
        }
        // Unlike BrowserConnectionCallback.fail, this clears the holder's browser without an
        // identity check. Calling it with no browser, or more than once, leaves the holder empty.
        owner.browser = null;
        return kotlin.Unit.INSTANCE;
      }
      case 1: {
        AudibleBrowserHolder owner = (AudibleBrowserHolder) super.receiver;
        MediaBrowser existing = owner.browser;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
        }
        owner.browser = null;
        return kotlin.Unit.INSTANCE;
      }
      // Kind 3 and every other unlisted kind call updateEnabledCallbacks() on the receiver.
      case 2:
        // Kind 2 ignores the bound receiver and only calls the static hub.
        OfflineCacheHub.notifyListeners();
        return kotlin.Unit.INSTANCE;
      case 3:
        ((EnabledCallbacksOwner) super.receiver).updateEnabledCallbacks();
        return kotlin.Unit.INSTANCE;
      default:
        ((EnabledCallbacksOwner) super.receiver).updateEnabledCallbacks();
        return kotlin.Unit.INSTANCE;
    }
  }
}
