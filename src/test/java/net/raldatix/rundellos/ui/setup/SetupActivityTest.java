/*
 * Robolectric tests for enrollment through a setup link that names a server and a setup token.
 * Each test opens SetupActivity on a link to the local backend and then waits for the background
 * enrollment to report back on the activity's binding or message. The stored token and the WebView
 * session cookie are then checked against what the backend accepts. The cases covered are success
 * followed by a repeated link, a refused token and a dropped enroll request.
 */
package net.raldatix.rundellos.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import auth.CookieUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import norlelia.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendStub;
import testing.Harness;

/** Enrollment from a setup link, as SetupActivity runs it when the home page opens the link. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private BackendStub backend;

    @Before
    public void setUp() throws Exception {
        backend = Harness.backend();
        // With the device limit lifted, the backend never refuses an enrollment because too many
        // devices are enrolled.
        backend.setMaxDevices(Integer.MAX_VALUE);
        Harness.resetWorkManager();
    }

    private SetupActivity open(String token) {
        // The server URL is encoded so its colon and slashes survive as a single query parameter.
        Uri link = Uri.parse("northwind://setup?server=" + Uri.encode(backend.baseUrl()) + "&token=" + token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetupActivity.class).setData(link);
        return Robolectric.buildActivity(SetupActivity.class, intent).setup().get();
    }

    private static String savedToken() {
        return new PreferenceStore(RuntimeEnvironment.getApplication(), 3).savedToken();
    }

    /**
     * Turns the main looper in 100 ms steps and sleeps briefly so work on other threads can
     * finish, failing after 20 seconds.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void setupLinkEnrollsAndSetsTheSessionCookie() {
        backend.addSetupToken("setup-ok");
        SetupActivity setup = open("setup-ok");
        await(() -> "This phone is enrolled.".equals(setup.getBinding().enrollmentText.getText().toString()));
        String token = savedToken();
        assertTrue(backend.isValidToken(token));
        // The cookie stored for the server must carry the same token the store saved, so the
        // WebView session and the app use one enrollment.
        assertEquals(token, CookieUtils.sessionToken(CookieManager.getInstance().getCookie(backend.baseUrl())));
        assertNull(setup.getMessage());
        assertEquals(View.GONE, setup.getBinding().pairButton.getVisibility());

        // The same link again keeps the enrollment the phone has and says so.
        SetupActivity again = open("setup-ok");
        await(() -> again.getMessage() != null);
        assertEquals("Already enrolled with Home as Home screen -- kept this phone's existing enrollment.", again.getMessage());
        assertEquals(token, savedToken());
    }

    @Test
    public void refusedLinkShowsTheServersReason() {
        SetupActivity setup = open("not-issued");
        // The token was never added to the backend, so the server's refusal text is shown after
        // the fixed prefix.
        await(() -> setup.getMessage() != null);
        assertEquals("Enrollment could not be completed: This setup link is not valid.", setup.getMessage());
        assertEquals(View.VISIBLE, setup.getBinding().messageText.getVisibility());
        assertNull(savedToken());
    }

    @Test
    public void unreachableServerAsksToCheckTheConnection() {
        backend.addSetupToken("setup-offline");
        // The next enroll request is dropped, which the activity must report as a connection
        // problem and not as a refusal.
        backend.dropNext("/api/android/enroll");
        SetupActivity setup = open("setup-offline");
        await(() -> setup.getMessage() != null);
        assertEquals("Can’t reach Raldatix. Check the connection and try again.", setup.getMessage());
        assertNull(savedToken());
    }
}
