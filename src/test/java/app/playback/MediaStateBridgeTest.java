/*
 * Tests how the playback state reported by the page drives the app's media session. The page's
 * JSON goes through the bridge's setMediaState. One active snapshot must activate the session and
 * fill its PlaybackState. It must also start the playback service and request audio focus. An
 * inactive snapshot must undo each of those steps. The process-wide playback holder is cleared by
 * reflection before each test, so the session is built against the current Application.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.session.PlaybackState;

import app.bridge.WebBridge;

import java.lang.reflect.Field;

import net.raldatix.rundellos.media.MediaPlaybackService;
import net.raldatix.rundellos.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

import testing.Harness;

/** The page's own player, mirrored to a media session of the app through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MediaStateBridgeTest {
    private HomeActivity activity;
    private WebBridge bridge;

    @Before
    public void startHome() throws Exception {
        Harness.resetWorkManager();
        // The holder lives for the process; each test has its own Application.
        Field holder = PlaybackHolder.Provider.class.getDeclaredField("holder");
        holder.setAccessible(true);
        holder.set(PlaybackHolder.instance, null);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.currentUrl = "https://localhost:8443/";
        bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("RaldatixOsBridge");
    }

    @Test
    public void playingSnapshotRunsTheSessionAndStoppingEndsIt() {
        Application app = activity.getApplication();
        // Seconds in the snapshot become milliseconds in the PlaybackState: 12.5 s is 12500 ms.
        // The rate of 1.5 becomes the playback speed, and canNext becomes the skip-to-next action.
        bridge.setMediaState("{\"active\":true,\"source\":\"podcast\",\"title\":\"Episode 4\",\"subtitle\":\"The Show\","
                + "\"durationSeconds\":1800,\"positionSeconds\":12.5,\"playing\":true,\"rate\":1.5,\"canNext\":true}");
        PlaybackHolder holder = PlaybackHolder.instance.get(activity);
        assertTrue(holder.mediaSession.isActive());
        PlaybackState state = holder.lastSnapshot;
        assertEquals(PlaybackState.STATE_PLAYING, state.getState());
        assertEquals(12500L, state.getPosition());
        assertEquals(1.5f, state.getPlaybackSpeed(), 0f);
        assertTrue((state.getActions() & PlaybackState.ACTION_SKIP_TO_NEXT) != 0);
        assertEquals(MediaPlaybackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAudioManager audio = shadowOf(app.getSystemService(AudioManager.class));
        // For this podcast snapshot, the focus request must carry speech content type.
        assertEquals(AudioAttributes.CONTENT_TYPE_SPEECH,
                audio.getLastAudioFocusRequest().audioFocusRequest.getAudioAttributes().getContentType());

        // An inactive snapshot needs no other fields: the session goes inactive, the info is
        // cleared, the service is stopped and focus is abandoned.
        bridge.setMediaState("{\"active\":false}");
        assertFalse(holder.mediaSession.isActive());
        assertSame(null, holder.info);
        assertEquals(MediaPlaybackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(audio.getLastAbandonedAudioFocusRequest() != null);
    }
}
