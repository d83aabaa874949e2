/*
 * Forwards downloads that the home WebView starts to an external browsable activity instead of
 * downloading in the app, and records whether any handler took them.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** Downloads the home page starts are handed to the browser. */
public final class DownloadHandler implements DownloadListener {
    public final HomeActivity activity;

    public DownloadHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        // Only http and https links leave the app. Any other scheme is dropped without recording
        // an event.
        if (!"https".equals(uri.getScheme()) && !"http".equals(uri.getScheme())) {
            return;
        }
        try {
            activity.startActivity(new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE"));
            // Recorded only after startActivity returns, so this event means a handler was found.
            activity.recordEvent("download-handed-off");
        } catch (ActivityNotFoundException e) {
            activity.recordEvent("download-no-handler");
        }
    }
}
