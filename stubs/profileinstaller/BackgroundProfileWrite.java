// Stand-in for ProfileInstallerInitializer's delayed profile write, which the served ProfileInstaller
// (1.0.0) keeps private. The app ships no baseline profile, so there is nothing to write.
package profileinstaller;

import android.content.Context;

public final class BackgroundProfileWrite implements Runnable {
    public BackgroundProfileWrite(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
