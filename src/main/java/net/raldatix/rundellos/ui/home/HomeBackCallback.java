package net.raldatix.rundellos.ui.home;

import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import app.bridge.AppChooserController;

/**
 * Back on the home screen never leaves it: kind 1 first closes the apps panel, then steps
 * back in the page's history, and otherwise does nothing.
 */
public final class HomeBackCallback extends OnBackPressedCallback {
    public final HomeActivity activity;
    public final int kind;

    public HomeBackCallback(HomeActivity activity, int kind) {
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            default: {
                AppChooserController panel = activity.appsPanel;
                if (panel != null && panel.isPanelVisible()) {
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
