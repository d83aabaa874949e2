/*
 * Handles results of activity launchers registered by the home activity, with mode choosing the
 * reaction. Modes 0 and 1 push native status to the page and mode 3 updates the camera scanner.
 * Mode 2 handles the notification-permission result, and every other mode delivers file-chooser
 * results to the pending WebView callback.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import reminders.ReminderNotifier;

import net.raldatix.rundellos.ui.home.HomeActivity;

public final class HomeResultCallback implements ActivityResultCallback {

	public final int mode;
	public final HomeActivity activity;

	public HomeResultCallback(HomeActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onActivityResult(Object result) {
		Uri[] uris = null;
		switch (mode) {
		case 0: {
			activity.pushNativeStatus();
			return;
		}
		case 1: {
			activity.pushNativeStatus();
			return;
		}
		case 2: {
			// The flag is written whether or not permission was granted, recording only that the
			// user has been asked.
			activity.getApplicationContext().getSharedPreferences("reminders", 0).edit()
					.putBoolean("askedNotificationPermission", true).commit();
			String pending = activity.pendingReminderRequestId;
			if (pending != null) {
				// Clearing the parked id before syncing ensures a parked request is synced at most
				// once.
				activity.pendingReminderRequestId = null;
				ReminderNotifier.syncInBackground(activity, new ReminderCallback(0, pending, activity));
			}
			return;
		}
		case 3: {
			activity.updateCameraScanner();
			return;
		}
		default: {
			ActivityResult activityResult = (ActivityResult) result;
			// The callback is taken and cleared first, so a later chooser cannot receive this
			// result.
			ValueCallback callback = activity.fileChooserCallback;
			activity.fileChooserCallback = null;
			int resultCode = activityResult.getResultCode();
			// -1 is Activity.RESULT_OK. A cancelled pick or a result with no data leaves uris
			// null, and the callback still receives that null.
			if (resultCode == -1) {
				Intent data = activityResult.getData();
				if (data != null) {
					uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				}
			}
			if (callback != null) {
				callback.onReceiveValue(uris);
			}
			return;
		}
		}
	}
}
