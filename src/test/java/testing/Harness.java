package testing;

import androidx.work.impl.WorkManagerImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.update.ReleaseCheck;
import app.update.UpdateManager;
import app.update.UpdateState;

import server.BackendStub;

/**
 * What the tests share: the backend stand-in, started once on the port that the app's server list
 * (assets/servers.json) names, with its certificate trusted by this JVM; and a reset of
 * WorkManager, which the Application initialises once per process while Robolectric makes a new
 * Application for every test.
 */
public final class Harness {
    private static BackendStub backend;

    private Harness() {
    }

    public static synchronized BackendStub backend() throws Exception {
        if (backend == null) {
            BackendStub stub = new BackendStub();
            // Other test JVMs on this machine may hold the port for a while: wait for it.
            for (long end = System.currentTimeMillis() + 600000; ; Thread.sleep(2000)) {
                try {
                    stub.start();
                    break;
                } catch (java.net.BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                }
            }
            stub.trustSettings().forEach(System::setProperty);
            backend = stub;
        }
        return backend;
    }

    /** Forgets the process's WorkManager, so that the next Application can initialise its own. */
    public static void resetWorkManager() throws Exception {
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Forgets UpdateManager's process state (a Kotlin object), so that the next Application starts it afresh. */
    public static void resetUpdateManager() throws Exception {
        Object[][] fields = {{"initialized", false}, {"installing", false}, {"installPending", false},
                {"autoInstallPending", false}, {"permissionRequested", false}, {"pendingInstallIntent", null},
                {"resumed", null}, {"notifiedVersionCode", null}, {"installJob", null}, {"checkJob", null},
                {"installLauncher", null}, {"currentState", UpdateState.IDLE}, {"releaseCheck", ReleaseCheck.DEFAULT}};
        for (Object[] entry : fields) {
            Field field = UpdateManager.class.getDeclaredField((String) entry[0]);
            field.setAccessible(true);
            field.set(null, entry[1]);
        }
    }

    /** An (unsigned) APK of packageName at versionCode, made by aapt as the build makes the app's resources. */
    public static byte[] apk(String packageName, long versionCode) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"" + versionCode + "\"><application/></manifest>");
        File apk = new File(dir, "app.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed");
        }
        return Files.readAllBytes(apk.toPath());
    }

    /** WebView's shadow that keeps every script evaluated (@Config(shadows = Harness.ScriptLog.class)). */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class ScriptLog extends org.robolectric.shadows.ShadowWebView {
        public static final java.util.List<String> scripts = new java.util.concurrent.CopyOnWriteArrayList<>();

        @org.robolectric.annotation.Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }
}
