/*
 * Holds one seek request for a Kotlin no-argument function. When called, invoke turns the stored
 * seconds into milliseconds and asks the activity's music or Audible controller for its session.
 * It then seeks through that session's transport controls and refreshes the matching status on the
 * activity. The kind given at construction picks the branch.
 */
package app.bridge;

import app.media.AudibleSession;
import app.media.MediaSessionWrapper;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** Seeks the music session (kind 0) or the Audible session (kind 1) to positionSeconds; "ok" or "no-session". */
public final class SeekTask implements kotlin.jvm.functions.Function0 {
    public final HomeActivity activity;
    public final long positionSeconds;
    public final int kind;

    public SeekTask(HomeActivity activity, long positionSeconds, int kind) {
        this.activity = activity;
        this.positionSeconds = positionSeconds;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        HomeActivity activity = this.activity;
        // Seconds become the milliseconds that seekTo takes; 90 s gives 90000 ms.
        long positionMs = positionSeconds * 1000L;
        switch (kind) {
            case 0: {
                // With no session there is no seek and no status refresh.
                MediaSessionWrapper session = activity.getMusicController().resolveSession();
                if (session == null) {
                    return "no-session";
                }
                session.controller.getTransportControls().seekTo(positionMs);
                activity.refreshNowPlaying();
                return "ok";
            }
            // Any kind other than 0, not only 1, lands here.
            default: {
                AudibleSession session = activity.getAudibleController().resolveSession();
                if (session == null) {
                    return "no-session";
                }
                session.controller.getTransportControls().seekTo(positionMs);
                activity.refreshAudibleStatus();
                return "ok";
            }
        }
    }
}
