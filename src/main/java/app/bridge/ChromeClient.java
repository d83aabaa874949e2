package app.bridge;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** The home WebView's chrome client: the page's file chooser goes to the system picker. */
public final class ChromeClient extends WebChromeClient {
    public final int kind;
    public final HomeActivity activity;

    public ChromeClient(int kind, HomeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        HomeActivity activity = this.activity;
        // Only one chooser at a time: an unanswered earlier one is cancelled.
        ValueCallback previous = activity.fileChooserCallback;
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        activity.fileChooserCallback = filePathCallback;
        try {
            activity.fileChooserLauncher.launch(fileChooserParams.createIntent());
        } catch (ActivityNotFoundException e) {
            activity.fileChooserCallback = null;
            filePathCallback.onReceiveValue(null);
        }
        return true;
    }
}
