package app.media;

import android.media.browse.MediaBrowser;

import app.offline.OfflineCacheHub;

public final class DisconnectAction extends k2.f implements j2.a_2 {
  public final int kind;
  public DisconnectAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
    super(arity, receiver, owner, name, signature, flags);
    this.kind = kind;
  }

  @Override
  public Object a() {
    switch (kind) {
      // Disconnect failures go to B.e_2.k, and the holder's browser is cleared either way.
      case 0: {
        AppleBrowserHolder owner = (AppleBrowserHolder) super.O;
        MediaBrowser existing = owner.browser;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            B.e_2.k(t);
          }
        }
        owner.browser = null;
        return V1.i_2.a;
      }
      case 1: {
        AudibleBrowserHolder owner = (AudibleBrowserHolder) super.O;
        MediaBrowser existing = owner.browser;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            B.e_2.k(t);
          }
        }
        owner.browser = null;
        return V1.i_2.a;
      }
      // Kind 3 and every other unlisted kind call d() on the receiver.
      case 2:
        OfflineCacheHub.notifyListeners();
        return V1.i_2.a;
      case 3:
        ((c.s_2) super.O).d();
        return V1.i_2.a;
      default:
        ((c.s_2) super.O).d();
        return V1.i_2.a;
    }
  }
}
