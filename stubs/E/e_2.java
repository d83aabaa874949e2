// Stand-in for CameraX's executor helpers (CameraX is not served here): a direct executor and a sequential
// background executor; h is kotlin's stackTraceToString, which the same obfuscated class also carries.
package E;

import java.io.PrintWriter;
import java.io.StringWriter;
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

    public static String h(Throwable throwable) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        throwable.printStackTrace(writer);
        writer.flush();
        return text.toString();
    }
}
