/*
 * Drives the home screen's two outside players, the APPLE music package and the AUDIBLE audiobook
 * package, through the page's bridge, with shadow media sessions standing for the players. player
 * installs a package and lists a controller for its session, and playing gives that controller
 * metadata and a playing state. waitMs advances the main looper clock so timed steps fire, and
 * lastEvent parses the detail of the last script sent to the page. startHome clears the
 * MusicController instance so no player state carries over between tests.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Looper;

import app.bridge.WebBridge;

import java.time.Duration;

import net.raldatix.rundellos.ui.home.HomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Harness;

/** Apple Music and Audible driven through the home screen's bridge, as the page drives them. */
@RunWith(RobolectricTestRunner.class)
public class MediaBridgeTest {
    private static final String APPLE = "com.apple.android.music";
    private static final String AUDIBLE = "com.audible.application";
    /**
     * A library playlist whose second track has a catalogId; its library id has the p. prefix, and
     * the error test shows another prefix is refused.
     */
    private static final String PLAYLIST = "{\"libraryPlaylistId\":\"p.RoadTrip1\",\"raldatixPlaylistId\":\"pl-1\","
            + "\"libraryName\":\"Road Trip\",\"shuffle\":false,\"repeat\":true,"
            + "\"tracks\":[{\"title\":\"Song A\",\"artist\":\"Band\"},{\"title\":\"Song B\",\"artist\":\"Band\",\"catalogId\":\"9\"}]}";

    private HomeActivity activity;
    private WebBridge bridge;

    @Before
    public void startHome() throws Exception {
        Harness.resetWorkManager();
        MusicController.Companion.setInstance(null);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // What the WebView client records when the trusted page starts loading.
        activity.currentUrl = "https://localhost:8443/";
        bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("RaldatixOsBridge");
    }

    /** An outside player's session as the platform lists it; the player is installed. */
    private MediaController player(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // A real MediaSession supplies the token; the shadow then reports the given package, which
        // is how the bridge matches the session to the player.
        MediaController controller = new MediaController(activity, new MediaSession(activity, packageName).getSessionToken());
        shadowOf(controller).setPackageName(packageName);
        shadowOf(activity.getSystemService(MediaSessionManager.class)).addController(controller);
        return controller;
    }

    private static void playing(MediaController controller, String title, String artist) {
        shadowOf(controller).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build());
        shadowOf(controller).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0L, 1f).build());
    }

    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The detail of the last page event of the given name. */
    private JSONObject lastEvent(String name) throws Exception {
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.contains("'" + name + "'"));
        // The detail JSON lies between "detail: " (8 characters, hence the offset) and the closing
        // " }))" of the dispatch script.
        return new JSONObject(script.substring(script.indexOf("detail: ") + 8, script.lastIndexOf(" }))")));
    }

    @Test
    public void startsLibraryPlaylistThroughTheSessionAndReportsTheResult() throws Exception {
        MediaController apple = player(APPLE);
        // started means only that the request was accepted; the outcome arrives later, in the
        // status and in page events.
        assertEquals("started", bridge.playAppleMusicPlaylist(PLAYLIST, "r1"));
        waitMs(0);
        // The playlist is opened by asking the session to play a library playlist URL built from
        // libraryPlaylistId.
        assertEquals("https://music.apple.com/library/playlist/p.RoadTrip1", shadowOf(apple.getTransportControls()).getUri().toString());
        playing(apple, "Song B", "Band");
        // With a playlist track playing, 250 ms lets the bridge record a successful start by
        // playFromUri, show the track and arm the skip guard.
        waitMs(250);
        JSONObject status = new JSONObject(bridge.getAppleMusicStatus());
        JSONObject last = status.getJSONObject("lastStart");
        assertEquals(true, last.getBoolean("ok"));
        assertEquals("controller.playFromUri", last.getString("mechanism"));
        assertEquals("Song B", status.getJSONObject("nowPlaying").getString("title"));
        assertTrue(status.getJSONObject("skipGuard").getBoolean("active"));
    }

    @Test
    public void skipGuardReplaysThePlaylistAfterRepeatedStrayTracks() throws Exception {
        MediaController apple = player(APPLE);
        bridge.playAppleMusicPlaylist(PLAYLIST, "r1");
        playing(apple, "Song A", "Band");
        waitMs(250);
        // After this manual pause the last performed action must stay ACTION_PAUSE through three
        // stray tracks; only the fourth makes the guard play the playlist URL again.
        bridge.appleMusicControl("pause");
        // Without a visible queue, each new stray track is one retry; the fourth replays the playlist.
        for (int i = 1; i <= 4; i++) {
            playing(apple, "Stray " + i, "Radio");
            // The metadata callback is fired by hand to deliver the change to the bridge's
            // listener.
            shadowOf(apple).executeOnMetadataChanged(apple.getMetadata());
            waitMs(0);
            long expected = i < 4 ? PlaybackState.ACTION_PAUSE : PlaybackState.ACTION_PLAY_FROM_URI;
            assertEquals("after stray track " + i, expected, shadowOf(apple.getTransportControls()).getLastPerformedAction());
        }
        JSONObject guard = new JSONObject(bridge.getAppleMusicStatus()).getJSONObject("skipGuard");
        // All four strays count as skips, including the one that set off the replay.
        assertEquals(4, guard.getInt("skips"));
    }

    @Test
    public void playlistStartErrorPaths() throws Exception {
        // A library id of another form is refused before anything starts.
        assertEquals("rejected", bridge.playAppleMusicPlaylist(PLAYLIST.replace("p.RoadTrip1", "l.RoadTrip1"), "r0"));
        // Not installed: fails at once.
        bridge.playAppleMusicPlaylist(PLAYLIST, "r1");
        // The request itself returns at once; its failure reaches the page as an event carrying
        // its requestId.
        waitMs(0);
        JSONObject detail = lastEvent("acmeos-apple-music-start");
        assertEquals("r1", detail.getString("requestId"));
        assertEquals("Apple Music is not installed", detail.getString("error"));

        // A newer request supersedes the waiting one.
        MediaController apple = player(APPLE);
        // r2 is still waiting for the player when r3 arrives, and the page is told of r2's
        // superseding with no clock advance.
        bridge.playAppleMusicPlaylist(PLAYLIST, "r2");
        bridge.playAppleMusicPlaylist(PLAYLIST, "r3");
        detail = lastEvent("acmeos-apple-music-start");
        assertEquals("r2", detail.getString("requestId"));
        assertEquals("superseded", detail.getString("error"));

        // The player never plays the playlist: each step has 8 s, then the start fails.
        playing(apple, "Other Song", "Someone");
        // Four steps of 8,000 ms plus 1,000 ms of slack, 33,000 ms of looper time, run out every
        // step while another song plays.
        waitMs(4 * 8000 + 1000);
        detail = lastEvent("acmeos-apple-music-start");
        assertEquals("r3", detail.getString("requestId"));
        assertEquals(false, detail.getBoolean("ok"));
        assertEquals("Apple Music did not start the playlist", detail.getString("error"));
    }

    @Test
    public void transportCommandsReachTheSession() {
        // With no session listed yet, the command has nowhere to go.
        assertEquals("no-session", bridge.appleMusicControl("pause"));
        MediaController apple = player(APPLE);
        // Unknown actions are refused once a session exists; pause and next map to the matching
        // transport actions.
        assertEquals("unknown-action", bridge.appleMusicControl("rewind"));
        assertEquals("ok", bridge.appleMusicControl("pause"));
        assertEquals(PlaybackState.ACTION_PAUSE, shadowOf(apple.getTransportControls()).getLastPerformedAction());
        assertEquals("ok", bridge.appleMusicControl("next"));
        assertEquals(PlaybackState.ACTION_SKIP_TO_NEXT, shadowOf(apple.getTransportControls()).getLastPerformedAction());
        // Changing the URL the activity records as shown makes the bridge refuse commands from a
        // page off the expected origin.
        activity.currentUrl = "https://elsewhere.example/";
        assertEquals("rejected", bridge.appleMusicControl("play"));
    }

    @Test
    public void playsAudibleTitleAndControlsIt() throws Exception {
        // An asin this short is refused before any session is looked up, even with no player
        // installed.
        assertEquals("rejected", bridge.playAudibleTitle("{\"asin\":\"short\",\"title\":\"Dune\"}", "a0"));
        MediaController audible = player(AUDIBLE);
        assertEquals("started", bridge.playAudibleTitle("{\"asin\":\"B00B7NPRY8\",\"title\":\"Dune\",\"author\":\"Frank Herbert\"}", "a1"));
        // No library browser answers here, so the session is asked to play from search.
        waitMs(3500);
        playing(audible, "Dune (Unabridged)", "Frank Herbert");
        // Eight seconds after the title appears, the start is confirmed as done by playFromSearch.
        waitMs(8000);
        JSONObject detail = new JSONObject(bridge.getAudibleStatus()).getJSONObject("lastStart");
        assertEquals("B00B7NPRY8", detail.getString("asin"));
        assertEquals(true, detail.getBoolean("ok"));
        assertEquals("controller.playFromSearch", detail.getString("mechanism"));

        // back30 is carried out as a seek, while next is refused for the audiobook player.
        assertEquals("ok", bridge.audibleControl("back30"));
        assertEquals(PlaybackState.ACTION_SEEK_TO, shadowOf(audible.getTransportControls()).getLastPerformedAction());
        assertEquals("unknown-action", bridge.audibleControl("next"));
    }
}
