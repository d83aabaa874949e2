/*
 * Runs the native pairing that the home activity starts when it has no session, against the
 * backend stub. The stub approves, denies, expires, garbles or redeems pairing offers. A custom
 * polling helper moves the activity's main looper forward on fake time. Meanwhile the network
 * calls finish on their own threads, and the helper waits until the pairing screen or the flow
 * reaches the expected state. Each test then reads the result from three places: the shown code
 * and note, whether home.pairingFlow has ended, and the session cookie set for the backend's base
 * URL.
 */
package app.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.home.status.DispatchRunnable;
import auth.CookieUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.raldatix.rundellos.R;
import net.raldatix.rundellos.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStub;
import testing.Harness;

/** Native pairing as HomeActivity runs it when launched unpaired, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PairingFlowTest {
    private BackendStub backend;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        // Lifts the device limit so approval succeeds by default; the full-account test lowers it
        // to 0.
        backend.setMaxDevices(Integer.MAX_VALUE);
        Harness.resetWorkManager();
    }

    private void launch() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private String code() {
        return home.pairingScreen.binding.codeText.getText().toString();
    }

    /**
     * Gives null when the note view is hidden, so tests can wait for a note to be cleared.
     */
    private String note() {
        View view = home.pairingScreen.binding.noteText;
        return view.getVisibility() == View.VISIBLE ? home.pairingScreen.binding.noteText.getText().toString() : null;
    }

    /**
     * Waits until a six-digit code replaces whatever placeholder the code view shows first.
     */
    private String offeredCode() {
        await(() -> code().matches("\\d{6}"));
        return code();
    }

    private String sessionToken() {
        // Reads the session token from the cookie the WebView cookie store holds for the backend;
        // it is null before pairing completes.
        return CookieUtils.sessionToken(CookieManager.getInstance().getCookie(backend.baseUrl()));
    }

    /** Runs the main looper on fake time while the network calls run on their own threads. */
    private static void await(BooleanSupplier done) {
        // The deadline is in real time, 20 s, because the looper time advanced below is fake.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the main looper 250 ms forward, so the flow's delayed polls and
            // retries come due. The 5 ms real sleep then gives the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void approvedOfferPairsAndSetsTheSessionCookie() {
        launch();
        assertTrue(home.needsPairing());
        String code = offeredCode();
        assertTrue(backend.approveOffer(code));
        // The flow field is cleared once pairing ends, which is the signal that the approval was
        // taken up.
        await(() -> home.pairingFlow == null);
        String token = sessionToken();
        assertTrue(token, backend.isValidToken(token));
        // The approval must have been found through the poll endpoint.
        assertTrue(backend.requests().contains("POST /api/pair/poll"));
    }

    @Test
    public void deniedAndExpiredOffersAreNotedBesideANewCode() {
        launch();
        String first = offeredCode();
        backend.denyOffer(first);
        // A denied offer is followed by a fresh six-digit code. The wait needs both conditions,
        // because the view may briefly show something other than a code.
        await(() -> !code().equals(first) && code().matches("\\d{6}"));
        assertEquals(home.getString(R.string.pair_note_not_approved), note());
        String second = code();
        backend.expireOffer(second);
        await(() -> !code().equals(second) && code().matches("\\d{6}"));
        assertEquals(home.getString(R.string.pair_note_expired), note());
        // Neither denied nor expired offers may leave a session cookie behind.
        assertNull(sessionToken());
    }

    @Test
    public void fullAccountAndUnreadablePollAreShown() {
        launch();
        String code = offeredCode();
        // An unreadable poll reply shows the offline note beside the same code until a poll is answered.
        backend.garbleNext("/api/pair/poll");
        // The garbled reply is for the next poll only, so the same code stays offered while the
        // offline note shows.
        await(() -> home.getString(R.string.pair_note_offline).equals(note()));
        assertEquals(code, code());
        // The next poll that is answered hides the note again.
        await(() -> note() == null);
        backend.setMaxDevices(0);
        backend.approveOffer(code);
        await(() -> home.getString(R.string.pair_note_full).equals(note()));
        // When the account is full, the code gives way to the placeholder, and the flow stays open
        // rather than ending.
        assertEquals(home.getString(R.string.pair_code_placeholder), code());
        assertTrue(home.pairingFlow != null && !home.pairingFlow.closed);
    }

    @Test
    public void scannedQrCodeIsRedeemed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reports a camera and grants its permission, so the pairing view starts its scanner.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        launch();
        PairingScreenController screen = home.pairingScreen;
        // The pairing page loads, and the native pairing view with its scanner shows over it.
        WebView web = home.webView;
        String url = shadowOf(web).getLastLoadedUrl();
        // Page start and finish are fired by hand, because the shadow WebView loads nothing.
        // Finishing the page is what brings up the native pairing view.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        await(() -> screen.scanner != null && screen.scanner.starting);
        String redeemCode = backend.createRedeemCode();
        BitMatrix matrix = new QRCodeWriter().encode("rundellos://pair?code=" + redeemCode, BarcodeFormat.QR_CODE, 240, 240);
        // Builds an 8-bit luminance frame, one byte per pixel row by row. Dark modules are 0 and
        // light ones 255, the kind of frame the scanner decodes.
        byte[] luminance = new byte[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                luminance[y * 240 + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        String text = PairScanner.decode(luminance, 240, 240);
        assertEquals("rundellos://pair?code=" + redeemCode, text);
        // A frame with no code in it decodes to null.
        assertNull(PairScanner.decode(new byte[240 * 240], 240, 240));
        // What the frame analysis posts to the main thread for a code found.
        new DispatchRunnable(screen.scanner, 12, text).run();
        await(() -> home.pairingFlow == null);
        assertTrue(backend.isValidToken(sessionToken()));
        // The scanned code must be redeemed through the redeem endpoint.
        assertTrue(backend.requests().contains("POST /api/pair/redeem"));
    }
}
