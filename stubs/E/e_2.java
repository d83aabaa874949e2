// Stand-in for CameraX's executor helpers (CameraX is not served here): a direct executor and a sequential
// background executor.
package E;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import F.a_2;

public final class e_2 {
    private static final a_2 DIRECT = Runnable::run;
    private static ExecutorService sequential;

    public static a_2 j() {
        return DIRECT;
    }

    public static synchronized F.e_2 w() {
        if (sequential == null) {
            sequential = Executors.newSingleThreadExecutor();
        }
        return sequential::execute;
    }
}
