// Stand-in for ProfileInstallerInitializer's delayed profile write (ProfileInstaller is not served here:
// there is no profile to write).
package J0;

import android.content.Context;

public final class g_2 implements Runnable {
    public g_2(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
