package net.raldatix.rundellos.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridge.StartupMetrics;
import app.update.BroadcastContinuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Runs in the new process after this package was replaced: records the replacement for the
 * startup metrics (the first page finished afterwards gives the post-update start time), then
 * sends the post-update status report off the main thread and finishes the broadcast.
 */
public final class PackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }
        StartupMetrics.INSTANCE.markPackageReplaced(context);
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new BroadcastContinuation(context.getApplicationContext(), pendingResult, null));
    }
}
