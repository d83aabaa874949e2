// Stand-in for a ProfileInstaller helper (ProfileInstaller is not served here): Handler.createAsync.
package J0;

import android.os.Handler;
import android.os.Looper;

public abstract class j {
    public static Handler a(Looper looper) {
        return Handler.createAsync(looper);
    }
}
