package testing;

import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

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
            stub.start();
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
}
