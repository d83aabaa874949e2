// Stands in for androidx.profileinstaller's ProfileInstallReceiver (the profileinstaller library is not
// served): a receiver whose result code the install diagnostics set. Nothing registers it.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
