/*
 * Reacts to changes in the active media session list without reading the list itself. It has the
 * controller resolve its session again and then notify listeners, so listeners see the newly
 * resolved session.
 */
package app.media;

import android.media.session.MediaSessionManager;

import java.util.List;

public final class SessionsChangedListener implements MediaSessionManager.OnActiveSessionsChangedListener {
  public final int kind;
  public final Object target;
  public SessionsChangedListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onActiveSessionsChanged(List list) {
    switch (kind) {
      case 0: {
        MusicController controller = (MusicController) target;
        // resolveSession runs before notifyListeners so listeners never see the old session.
        controller.resolveSession();
        controller.notifyListeners();
        return;
      }
      default: {
        AudibleController controller = (AudibleController) target;
        controller.resolveSession();
        controller.notifyListeners();
        return;
      }
    }
  }
}
