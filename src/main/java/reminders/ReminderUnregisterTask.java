/*
 * Runs one unregister attempt and reports it through ReminderNotifier.postResult to the callback.
 * It loads the stored credential, builds an ApiClient from the credential's base URL, the app's
 * version name and the registry's server list, then posts the "unregister" action with an empty
 * JSON body. The store's pendingUnregister flag is cleared only when there is no enrollment or the
 * server accepted the call.
 */
package reminders;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import api.ApiClient;
import api.ApiHttpError;
import api.ApiNetworkFailure;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import norlelia.PreferenceStore;
import server.ServerRegistry;

/** Unregisters this device from server reminders (kind 7), on a thread of its own. */
public final class ReminderUnregisterTask implements Runnable {
  public final int kind;
  public final Context context;
  public final ReminderStore store;
  public final kotlin.jvm.functions.Function2 callback;

  public ReminderUnregisterTask(Context context, ReminderStore store, kotlin.jvm.functions.Function2 callback, int kind) {
    this.kind = kind;
    this.context = context;
    this.store = store;
    this.callback = callback;
  }

  @Override
  public void run() {
    DeviceCredentials enrollment = new PreferenceStore(context, 3).loadCredential();
    // Without an enrollment there is nothing to unregister on a server.
    if (enrollment == null) {
      // commit writes synchronously, so the cleared flag is stored before the callback hears of
      // success.
      store.prefs.edit().putBoolean("pendingUnregister", false).commit();
      ReminderNotifier.postResult(callback, true, null);
      return;
    }
    String version;
    try {
      // versionName can be null, so "unknown" is sent then, as it is when the package lookup
      // fails.
      String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      version = versionName == null ? "unknown" : versionName;
    } catch (PackageManager.NameNotFoundException e) {
      version = "unknown";
    }
    ApiClient client = new ApiClient(enrollment.baseUrl, version, ServerRegistry.INSTANCE.serverListFor(context));
    ApiResult result = client.postAction(enrollment, "unregister", new JSONObject());
    // pendingUnregister stays set after a failure, so the next reminder sync tries again.
    if (result instanceof ApiSuccess) {
      store.prefs.edit().putBoolean("pendingUnregister", false).commit();
      ReminderNotifier.postResult(callback, true, null);
    } else if (result instanceof ApiNetworkFailure) {
      // A network failure gets a fixed message, an HTTP error passes the server's message on, and
      // any other non-success result reports failure with no message.
      ReminderNotifier.postResult(callback, false, "Could not reach the server.");
    } else if (result instanceof ApiHttpError) {
      ReminderNotifier.postResult(callback, false, ((ApiHttpError) result).message);
    } else {
      ReminderNotifier.postResult(callback, false, null);
    }
  }
}
