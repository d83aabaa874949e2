package net.raldatix.rundellos.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.update.UpdateManager;

/** Receives the package installer's status for the committed update session. */
public final class UpdateInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1);
        Intent confirmation = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        // The process may have been started just for this broadcast.
        UpdateManager manager = UpdateManager.INSTANCE;
        manager.start(context);
        manager.onInstallerStatus(status, sessionId, confirmation, message);
    }
}
