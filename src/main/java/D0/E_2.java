package D0;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import app.bridge.AppChooserController;
import net.raldatix.rundellos.ui.home.HomeActivity;

/**
 * Back on the home screen never leaves it: kind 1 first closes the apps search panel, then steps
 * back in the page's history, and otherwise does nothing.
 */
public final class E_2 extends OnBackPressedCallback {
    public final HomeActivity activity;
    public final int kind;

    public E_2(HomeActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            default: {
                AppChooserController panel = activity.appsPanel;
                if (panel != null && panel.isSearchVisible()) {
                    panel.reset();
                    return;
                }
                WebView webView = activity.webView;
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        }
    }
}
