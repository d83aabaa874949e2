package net.raldatix.rundellos.ui.lock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import app.bridge.SetupWebClient;
import app.hosts.HostTracker;
import outcome.HomeIntents;

/**
 * Shows a voice command's result over the lock screen (extra LOCK_URL):
 * the page loads in a WebView that stays on the page's own host. With LOCK_UNLOCK_ONLY it asks for
 * the unlock instead and then opens the home screen at LOCK_APP_PATH.
 */
public final class LockScreenViewActivity extends Activity {
    public String pageUrl;
    public String allowedHost;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        String appPath = getIntent().getStringExtra("net.raldatix.rundellos.extra.LOCK_APP_PATH");
        if (getIntent().getBooleanExtra("net.raldatix.rundellos.extra.LOCK_UNLOCK_ONLY", false)) {
            getSystemService(KeyguardManager.class).requestDismissKeyguard(this, new UnlockCallback(appPath));
            return;
        }
        String url = getIntent().getStringExtra("net.raldatix.rundellos.extra.LOCK_URL");
        if (url == null || !"https".equals(Uri.parse(url).getScheme())) {
            finish();
            return;
        }
        pageUrl = url;
        allowedHost = Uri.parse(url).getHost();
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SetupWebClient(2, new HostTracker(allowedHost)));
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /** Opens the home screen at the app path once the device is unlocked; closes either way. */
    private final class UnlockCallback extends KeyguardManager.KeyguardDismissCallback {
        private final String appPath;

        UnlockCallback(String appPath) {
            this.appPath = appPath;
        }

        @Override
        public void onDismissSucceeded() {
            if (appPath != null) {
                startActivity(HomeIntents.launchIntent(LockScreenViewActivity.this, appPath));
            }
            finish();
        }

        @Override
        public void onDismissCancelled() {
            finish();
        }

        @Override
        public void onDismissError() {
            finish();
        }
    }
}
