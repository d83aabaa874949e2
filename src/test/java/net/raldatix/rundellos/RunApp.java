package net.raldatix.rundellos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.webkit.JavascriptInterface;

import api.DeviceCredentials;
import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;
import norlelia.PreferenceStore;
import server.BackendStub;
import testing.Harness;
import util.AndroidCompat;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of the README's run (not a test: surefire's default includes skip it):
 * mvn -q test -Dtest=RunApp -Drun.script=src/test/resources/run/example.txt
 * Starts the backend stand-in, stores an enrollment against it, launches HomeActivity and runs the
 * script's steps, one a line (# comments):
 *   page URL                  the WebView starts and finishes URL
 *   extra NAME VALUE          a launch intent with net.raldatix.rundellos.extra.NAME (true/false or text)
 *   view URI                  a VIEW launch intent
 *   bridge METHOD [ARG...]    window.RaldatixOsBridge.METHOD(ARG...) as the page calls it; the last ARG takes
 *                             the rest of the line
 *   reply TRANSCRIPT|TEXT     the backend's next answer to a spoken command
 *   listen                    turns wake listening on, which starts AmbientListenService
 *   screen on|off             the screen turns on (home in front) or off (home stopped)
 *   say MS                    the microphone hears speech (a tone) for MS ms, then quiet
 *   wait MS                   lets MS ms pass; the main looper's clock keeps pace with the wall clock, in
 *                             waits and between steps, so what the app posts with a delay runs when due
 *   screenshot FILE           writes the window to FILE (PNG)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Harness.ScriptLog.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private AudioRecord microphone;
    /** Samples read from the open microphone (16 kHz); it hears a tone below speechEnd. */
    private long position;
    private long speechEnd;
    private final Set<Integer> notified = new HashSet<>();
    private String loaded;
    private String overlay;
    private String spoken;
    private android.speech.tts.TextToSpeech engine;
    private String listening = "StopEvent";
    private BackendStub backend;
    private int heard;
    /** Wall time up to which the main looper's clock has passed. */
    private long synced;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Harness.backend();
        new PreferenceStore(app, 3).saveCredential(new DeviceCredentials(backend.baseUrl(), backend.issueToken()));
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO", "android.permission.POST_NOTIFICATIONS");
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
          @Override
          public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            synchronized (RunApp.this) {
                if (record != microphone) {
                    microphone = record;
                    position = 0;
                }
                for (int i = 0; i < size; i++, position++) {
                    data[offset + i] = position < speechEnd ? (short) (10000 * Math.sin(2 * Math.PI * 440 * position / 16000)) : 0;
                }
            }
            return size;
          }
        });
        synced = System.currentTimeMillis();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity activity = home.get();
        pass(activity, 1000);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("run.script")), StandardCharsets.UTF_8)) {
            String[] step = line.trim().split(" ", 2);
            String rest = step.length > 1 ? step[1] : "";
            if (step[0].isEmpty() || step[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            switch (step[0]) {
                case "page":
                    activity.webView.getWebViewClient().onPageStarted(activity.webView, rest, null);
                    activity.webView.getWebViewClient().onPageFinished(activity.webView, rest);
                    break;
                case "extra": {
                    String[] kv = rest.split(" ", 2);
                    Intent intent = new Intent(app, HomeActivity.class);
                    String name = "net.raldatix.rundellos.extra." + kv[0];
                    if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(name, Boolean.parseBoolean(kv[1]));
                    else intent.putExtra(name, kv[1]);
                    home.newIntent(intent);
                    break;
                }
                case "view":
                    home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                    break;
                case "bridge":
                    System.out.println("  = " + call(shadowOf(activity.webView).getJavascriptInterface("RaldatixOsBridge"), rest));
                    break;
                case "reply": {
                    String[] said = rest.split("\\|", 2);
                    backend.queueReply(said[0], new JSONObject().put("kind", "completed").put("text", said[1]));
                    break;
                }
                case "listen":
                    AndroidCompat.enableWakeListening(app);
                    Intent started = shadowOf(app).getNextStartedService();
                    if (started != null) Robolectric.buildService(AmbientListenService.class, started).create().startCommand(0, 1);
                    break;
                case "screen":
                    shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(rest.equals("on"));
                    if (rest.equals("on")) home.restart().resume();
                    else home.pause().stop();
                    break;
                case "say":
                    synchronized (this) {
                        speechEnd = position + Long.parseLong(rest) * 16;
                    }
                    break;
                case "wait":
                    pass(activity, Long.parseLong(rest));
                    break;
                case "screenshot": {
                    View window = activity.getWindow().getDecorView();
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
                    window.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(rest)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("  wrote " + rest + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
                    break;
                }
                default:
                    System.out.println("  unknown step");
            }
            pass(activity, 200);
        }
    }

    /** Lets the app's threads and the main looper run for millis, printing what came back. */
    private void pass(HomeActivity activity, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - synced));
            synced = now;
        }
        ShadowWebView web = shadowOf(activity.webView);
        if (web.getLastLoadedUrl() != null && !web.getLastLoadedUrl().equals(loaded)) {
            System.out.println("  loaded " + (loaded = web.getLastLoadedUrl()));
        }
        String status = activity.binding.statusOverlay.getVisibility() == View.VISIBLE ? activity.binding.statusText.getText().toString() : null;
        if (!java.util.Objects.equals(status, overlay)) System.out.println("  overlay " + (overlay = status));
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && tts != engine) {
            // The speech engine reports ready, as a device's does (Robolectric's never does).
            engine = tts;
            shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String said = tts != null ? shadowOf(tts).getLastSpokenText() : null;
        if (said != null && !said.equals(spoken)) System.out.println("  spoken " + (spoken = said));
        String state = AmbientListenService.stateBus.getValue().getClass().getSimpleName();
        if (!state.equals(listening)) System.out.println("  listening " + (listening = state));
        for (; heard < backend.receivedAudio().size(); heard++) {
            System.out.println("  server heard " + backend.receivedAudio().get(heard).length + " bytes of audio");
        }
        for (String script : Harness.ScriptLog.scripts) System.out.println("  script " + script);
        Harness.ScriptLog.scripts.clear();
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("  started " + intent.toUri(0));
        }
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        for (android.service.notification.StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification n = shown.getNotification();
            if (notified.add(shown.getId() * 31 + String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).hashCode())) {
                System.out.println("  notification " + shown.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    /** Calls the bridge method by name with the page's arguments (text, numbers, true/false). */
    private static Object call(Object bridge, String text) throws Exception {
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(text.split(" ")[0]) || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
            Class<?>[] types = method.getParameterTypes();
            String[] words = text.split(" ", types.length + 1);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = i + 1 < words.length ? words[i + 1] : null;
                args[i] = word == null ? null : types[i] == double.class ? Double.parseDouble(word)
                        : types[i] == boolean.class ? Boolean.parseBoolean(word) : word;
            }
            return method.invoke(bridge, args);
        }
        return "no such method";
    }
}
