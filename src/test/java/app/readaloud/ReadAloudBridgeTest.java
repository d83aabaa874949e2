/*
 * Tests read aloud as the page drives it through the bridge. A speak request made before the
 * speech engine is ready is held. It is spoken once the engine's init listener reports success and
 * the posted main-thread task runs. Stopping stops the engine, and the speaking flag clears after
 * the looper drains. Only known values of the read-aloud setting are stored in its preferences.
 */
package app.readaloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.bridge.WebBridge;

import net.raldatix.rundellos.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import testing.Harness;

/** Read aloud as the page asks for it: speak, stop and the setting. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudBridgeTest {
    private HomeActivity activity;
    private WebBridge bridge;

    @Before
    public void startHome() throws Exception {
        Harness.resetWorkManager();
        // The session is static; clearing it makes speak() build a new engine that the shadow
        // records as the last instance.
        TtsSessionHolder.session = null;
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.currentUrl = "https://localhost:8443/";
        bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("RaldatixOsBridge");
    }

    @Test
    public void speaksOnceTheEngineIsReadyAndStops() {
        bridge.speak("Good morning");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        shadowOf(Looper.getMainLooper()).idle();
        // The engine has not reported ready, so nothing may have been spoken yet.
        assertEquals(null, tts.getLastSpokenText());
        // The engine reports ready: the waiting text is spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Speaking is posted to the main thread after init, so one looper task must run before the
        // text reaches the engine.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Good morning", tts.getLastSpokenText());
        assertTrue(TtsSessionHolder.session.isSpeaking());

        bridge.stopSpeaking();
        assertTrue(tts.isStopped());
        shadowOf(Looper.getMainLooper()).idle();
        // isSpeaking turns false only after the main looper idles.
        assertFalse(TtsSessionHolder.session.isSpeaking());
    }

    @Test
    public void keepsOnlyKnownSettings() {
        bridge.setReadAloudSetting("off");
        // "loud" is not a known value, so it must not replace the stored "off".
        bridge.setReadAloudSetting("loud");
        assertEquals("off", new ReadAloudPrefs(activity).prefs.getString("setting", null));
    }
}
