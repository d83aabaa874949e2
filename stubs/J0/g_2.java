// Stand-in for ProfileInstallerInitializer's delayed profile write, which the served ProfileInstaller
// (1.0.0) keeps private. The app ships no baseline profile, so there is nothing to write.
package J0;

import android.content.Context;

public final class g_2 implements Runnable {
    public g_2(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
