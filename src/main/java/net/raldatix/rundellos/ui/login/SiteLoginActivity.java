package net.raldatix.rundellos.ui.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.bridge.SetupWebClient;
import app.bridge.ServerOrigin;
import server.ServerRegistry;

/**
 * Lets the user sign in to an outside site the home page asked for (extras SITE_LOGIN_JOB_ID,
 * _URL, _SITE, _DOMAINS). The login runs in its own WebView without the page bridge; every host
 * it reaches is tracked, and when the screen closes the cookies of hosts outside the site's
 * domains (and the app's own servers) are removed, so only the site's own login stays.
 */
public final class SiteLoginActivity extends Activity implements View.OnClickListener {
    public String jobId;
    public String site;
    public List<String> domains;
    public final LinkedHashSet<String> visitedHosts = new LinkedHashSet<>();
    public WebView webView;
    public TextView titleView;

    /** Called for every page and request of the login WebView, from any thread. */
    public static void trackHost(SiteLoginActivity activity, String host) {
        if (host == null || host.isEmpty()) {
            return;
        }
        synchronized (activity.visitedHosts) {
            activity.visitedHosts.add(host.toLowerCase(Locale.ROOT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobId = getIntent().getStringExtra("com.example.homeos.extra.SITE_LOGIN_JOB_ID");
        site = getIntent().getStringExtra("com.example.homeos.extra.SITE_LOGIN_SITE");
        String url = getIntent().getStringExtra("com.example.homeos.extra.SITE_LOGIN_URL");
        String[] allowed = getIntent().getStringArrayExtra("com.example.homeos.extra.SITE_LOGIN_DOMAINS");
        if (url == null || allowed == null || allowed.length == 0 || !"https".equals(Uri.parse(url).getScheme())) {
            finish();
            return;
        }
        domains = new ArrayList<>(Arrays.asList(allowed));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(this);
        titleView.setText(site);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(this);
        bar.addView(done);
        root.addView(bar);
        webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new SetupWebClient(1, this));
        webView.loadUrl(url);
    }

    /** Shows which host the login page is on. */
    public final void onLoginPageFinished() {
        String host = webView != null && webView.getUrl() != null ? Uri.parse(webView.getUrl()).getHost() : null;
        titleView.setText(host != null ? site + " \u00b7 " + host : site);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            removeForeignCookies();
            webView.destroy();
        }
        super.onDestroy();
    }

    /** A host of the site, or of the app's own servers, whose cookies the home page needs. */
    public final boolean isSiteHost(String host) {
        for (ServerOrigin server : ServerRegistry.INSTANCE.knownServers(this)) {
            if (host.equals(server.host)) {
                return true;
            }
        }
        for (String domain : domains) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public final void removeForeignCookies() {
        CookieManager cookies = CookieManager.getInstance();
        List<String> hosts;
        synchronized (visitedHosts) {
            hosts = new ArrayList<>(visitedHosts);
        }
        for (String host : hosts) {
            if (isSiteHost(host)) {
                continue;
            }
            String origin = "https://" + host;
            String header = cookies.getCookie(origin);
            if (header == null) {
                continue;
            }
            for (String pair : header.split(";")) {
                int equals = pair.indexOf('=');
                String name = (equals >= 0 ? pair.substring(0, equals) : pair).trim();
                if (!name.isEmpty()) {
                    cookies.setCookie(origin, name + "=; Max-Age=0");
                }
            }
        }
        cookies.flush();
    }
}
