/*
 * Routes WebView callbacks by an integer mode to one of three owners. Mode 0 drives HomeActivity's
 * NavState machine, mode 1 reports hosts to SiteLoginActivity, and mode 2 follows a HostTracker;
 * other modes mostly defer to the base WebViewClient. In mode 0, onPageStarted moves the shared
 * NavState to LoadingPage and marks the load started. The error callbacks hand a LoadFailure to
 * setFailure and call onNavigationFailed, and onPageFinished settles a started load as loaded or
 * untrusted. Mode 0 handlers act only on events from the activity's current webView, so a view
 * that has been replaced, for example after a renderer crash, is ignored.
 */
package app.bridge;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import databinding.HomeBinding;
import kotlin.NoWhenBranchMatchedException;
import app.home.status.StatusHelpers;
import app.hosts.HostTracker;
import app.offline.OfflineRequestInterceptor;
import app.origins.UrlUtils;
import kotlin.Result;
import kotlin.text.StringsKt;
import app.update.UpdateManager;
import kotlin.jvm.internal.Intrinsics;
import net.raldatix.rundellos.ui.home.HomeActivity;
import net.raldatix.rundellos.ui.login.SiteLoginActivity;
import server.ServerRegistry;

/**
 * A [WebViewClient] shared by HomeActivity (mode 0), SiteLoginActivity (mode 1) and a HostTracker (mode 2).
 */
public final class SetupWebClient extends WebViewClient {
  /**
   * Chooses the branch in every callback. In shouldOverrideUrlLoading, any mode other than 0 and 1
   * takes the default branch, which treats owner as a HostTracker, so that method never falls back
   * to the base class.
   */
  public final int mode;
  /**
   * Cast on each call to the type the mode needs: HomeActivity, SiteLoginActivity or HostTracker.
   * A wrong mode and owner pairing fails with ClassCastException the first time a cast runs.
   */
  public final Object owner;
  public SetupWebClient(int mode, Object owner) {
    super();
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
    // Only mode 0 keeps state here: currentUrl follows history updates from the activity's current
    // WebView, stored in normalized form.
    switch (mode) {
      case 0: {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.doUpdateVisitedHistory(webView, url, isReload);
        HomeActivity activity = ((HomeActivity) owner);
        WebView myWebView = activity.webView;
        // The Kotlin intrinsic throws, so a webView that is still null never reaches the identity
        // comparison below.
        if (myWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
        if (webView == myWebView)
          activity.currentUrl = UrlUtils.normalizeUrl(url);
        return;
      }
      default:
        super.doUpdateVisitedHistory(webView, url, isReload);
    }
  }

  @Override
  public void onPageFinished(
      WebView webView,
      String url
  ) {
    switch (mode) {
      case 0: {
      HomeActivity activity = ((HomeActivity) owner);
      Intrinsics.checkNotNullParameter(webView, "view");
      Intrinsics.checkNotNullParameter(url, "url");
      super.onPageFinished(webView, url);
      WebView myWebView = activity.webView;
      if (myWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
      if (webView != myWebView) return;
      // Native state is re-synced whenever the finished page shares an origin with the home URL
      // for this activity, before and regardless of the navigation-state checks.
      if (UrlUtils.sameOrigin(url, ServerRegistry.INSTANCE.homeUrlFor(activity)))
        ((HomeActivity) owner).syncNativeState(false);

      // Trust is decided before the state check because both the loaded branch and the untrusted
      // branch need it.
      boolean trustedUrl = ((HomeActivity) owner).isTrustedUrl(url);
      NavState navigationState = activity.navigationState;
      // Captured before the reset below, so the recovery event can still report it: two failed
      // loads followed by a good one log "nav-recovered after=2".
      int previousAttempts = navigationState.loadFailures;
      NavPage page = navigationState.page;
      // Recorded before any change, so the block at the end can tell a failure entered in this
      // call from one that was already active.
      boolean wasFailed = page instanceof FailedPage;
      // Only a load that has started and not yet finished, while the state is LoadingPage, is
      // settled here. A page finish never changes the failed state.
      if (!wasFailed && page instanceof LoadingPage && !navigationState.errorShown && navigationState.loadStarted) {
        // For an untrusted URL, the else branch passes UNTRUSTED_PAGE to setFailure, and the
        // failed-state block at the end reports the result.
        if (trustedUrl) {
          // The navigation completed on a trusted page: reset the state and remember the origin that served it.
          navigationState.page = LoadedPage.INSTANCE;
          navigationState.loadFailures = 0;
          navigationState.retryCount = 0;
          // Linear search for the first origin whose lowercased url equals the normalized finished
          // URL. The loop leaves server null when nothing matches, so select is skipped and the
          // current selection stays.
          Iterator<ServerOrigin> iterator = activity.getTrustedOrigins().iterator();
          ServerOrigin server;
          while (true) {
            if (!iterator.hasNext()) {
              server = null;
              break;
            }
            server = iterator.next();
            String origin = server.url.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(origin, "toLowerCase(...)");
            if (origin.equals(UrlUtils.normalizeUrl(url))) {
              break;
            }
          }
          ServerOrigin matchingTrustedOrigin = server;
          if (matchingTrustedOrigin != null)
            ServerRegistry.INSTANCE.forContext(activity).select(matchingTrustedOrigin);

          // Both pending tasks are cancelled so that neither the navigation timeout nor a backoff
          // retry fires against a page that has already loaded.
          activity.mainHandler.removeCallbacks(activity.navTimeoutTask);
          activity.mainHandler.removeCallbacks(activity.navBackoffTask);
          if (previousAttempts > 0)
            activity.recordEvent("nav-recovered after=" + previousAttempts);

          // Startup timings are recorded only on a first pairing launch; later launches skip
          // straight to the view and status pushes.
          if (activity.firstPairingLaunch) {
            StartupState startupState = StartupTracker.INSTANCE.stateFor(activity);
            long elapsedTimeNow = SystemClock.elapsedRealtime();
            boolean postUpdateRecorded = false;
            // Locking the shared StartupState makes the read and clear of packageReplacedAtMs
            // atomic. The marker is cleared even when the span is rejected, so it is used at most
            // once.
            synchronized (startupState) {
              Long replacedAtMaybe = startupState.prefs.getLong("packageReplacedAtMs");
              if (replacedAtMaybe != null) {
                long replacedAt = replacedAtMaybe.longValue();

                startupState.prefs.put("packageReplacedAtMs", null);
                // A stored time later than now would give a negative span, so it is skipped. With
                // replacedAt 10000 and now 12500, the stored span is 2500 ms, provided isPlausible
                // accepts it.
                if (elapsedTimeNow >= replacedAt) {
                  long postUpdateAgo = elapsedTimeNow - replacedAt;
                  if (StartupState.isPlausible(postUpdateAgo)) {
                    // Persist the derived value directly.
                    startupState.prefs.put("postUpdateStartMs", postUpdateAgo);
                    postUpdateRecorded = true;
                  }
                }
              }
            }
            // Logging happens outside the lock. The value logged is read back through timesFor
            // rather than taken from the local span.
            if (postUpdateRecorded) {
              StartupTimesMs times = StartupTracker.INSTANCE.timesFor(activity);
              Long postUpdateStartMs = times.postUpdateMs;
              Log.i("NorthwindSetup", "post-update start in " + postUpdateStartMs + " ms");
              activity.recordEvent("post-update-start=" + postUpdateStartMs + "ms");
            }

            Uri parsed = Uri.parse(url);
            // A page whose path is exactly "/pair" counts as the pair page; any other path counts
            // as home, unless the launch is unpaired.
            if (Intrinsics.areEqual(parsed.getPath(), "/pair")) {
              StartupState pairPageState = StartupTracker.INSTANCE.stateFor(activity);
              // Milliseconds since this process started, taken from the same elapsedRealtime
              // clock.
              long coldStarted = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
              boolean justRecorded = false;
              synchronized (pairPageState) {
                // The pairPageRecorded flag, set under the lock, keeps this measurement to a
                // single recording per StartupState.
                if (!pairPageState.pairPageRecorded && StartupState.isPlausible(coldStarted)) {
                  pairPageState.pairPageRecorded = true;
                  pairPageState.prefs.put("coldStartToPairPageMs", coldStarted);
                  justRecorded = true;
                }
              }
              if (justRecorded) {
                StartupTimesMs pt = StartupTracker.INSTANCE.timesFor(activity);
                Long pairPageMs = pt.pairPageMs;
                Log.i("NorthwindSetup", "pair page ready in " + pairPageMs + " ms");
                activity.recordEvent("pair-page-ready=" + pairPageMs + "ms");
              }
            } else if (!activity.unpairedLaunch) {
              StartupState homeState = StartupTracker.INSTANCE.stateFor(activity);
              long coldStarted = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
              boolean justRecorded = false;
              synchronized (homeState) {
                // Same once-only pattern as the pair page, guarded by homeRecorded and the
                // plausibility check.
                if (!homeState.homeRecorded && StartupState.isPlausible(coldStarted)) {
                  homeState.homeRecorded = true;
                  homeState.prefs.put("coldStartToHomeMs", coldStarted);
                  justRecorded = true;
                }
              }
              if (justRecorded) {
                StartupTimesMs ht = StartupTracker.INSTANCE.timesFor(activity);
                Long homeMs = ht.homeMs;
                Log.i("NorthwindSetup", "home ready in " + homeMs + " ms");
                activity.recordEvent("home-ready=" + homeMs + "ms");
              }
            }
          }

          ((HomeActivity) owner).updateViewState();
          ((HomeActivity) owner).pushNativeStatus();
          ((HomeActivity) owner).pushUpdateState(UpdateManager.INSTANCE.getCurrentState());
          ((HomeActivity) owner).pushOfflineState();
          ((HomeActivity) owner).flushPendingWake();
          // Returning here skips the failed-state block below.
          return;
        }
        else navigationState.setFailure(LoadFailure.UNTRUSTED_PAGE, null);
      }

      // The view is refreshed whenever the failed state is active. A navigation failure is
      // reported only when that state was entered during this call, not when it was already active
      // at the start.
      if (activity.navigationState.page instanceof FailedPage) {
        ((HomeActivity) owner).updateViewState();
        // Only a failure entered in this call is reported, which keeps a page that finishes while
        // already failed from reporting it again.
        if (!wasFailed)
          ((HomeActivity) owner).onNavigationFailed();
      }
      return;
    }
    case 1: {
      Intrinsics.checkNotNullParameter(webView, "view");
      String host = null;
      // A null URL leaves host null. Otherwise the parse error is caught and passed to
      // createFailure, and the value is used as the host only when it is not a Result.Failure.
      if (url != null) {
        Object value;
        try {
          value = new URI(url).getHost();
        } catch (Throwable t) {
          value = StatusHelpers.createFailure(t);
        }

        if (!(value instanceof Result.Failure))
          host = (String) value;
      }

      SiteLoginActivity loginActivity = (SiteLoginActivity) owner;
      // trackHost is called even with a null host, before the activity is told the login page
      // finished.
      SiteLoginActivity.trackHost(loginActivity, host);
      loginActivity.onLoginPageFinished();
      return;
    }
    default:
      super.onPageFinished(webView, url);
  }
}

  @Override
  public void onPageStarted(
      WebView view,
      String url,
      Bitmap favicon
  ) {
    switch (mode) {
      case 0: {
        HomeActivity activity = (HomeActivity) owner;
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageStarted(view, url, favicon);
        WebView homeWebView = activity.webView;
        if (homeWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
        // Events from any other WebView, such as one already replaced, leave the activity
        // untouched.
        if (view == homeWebView) {
          activity.currentUrl = UrlUtils.normalizeUrl(url);

          NavState ns = activity.navigationState;
          NavPage currentPage = ns.page;
          // Taken before the state changes; the timer below should re-arm only when moving from
          // loaded to loading.
          boolean wasLoaded = currentPage instanceof LoadedPage;
          // The failed state is left untouched and not marked started. Any other state except
          // LoadingPage is replaced with LoadingPage, and the load is marked started.
          if (!(currentPage instanceof FailedPage)) {
            if (!(currentPage instanceof LoadingPage)) {
              ns.page = LoadingPage.INSTANCE;
            }
            ns.loadStarted = true;
          }

          // A new navigation after a finished one re-arms the 30 s navigation timer.
          if (wasLoaded && ns.page instanceof LoadingPage) {
            // The old callback is removed first, so at most one timeout is pending for this task.
            activity.mainHandler.removeCallbacks(activity.navTimeoutTask);
            HomeActivity activity2 = (HomeActivity) owner;
            activity2.mainHandler.postDelayed(activity2.navTimeoutTask, 30000L);
          }

          ((HomeActivity) owner).updateViewState();
        }
        break;
      }
      case 2: {
        // The tracker's currentHost follows every page start; a null URL clears it to null.
        Intrinsics.checkNotNullParameter(view, "view");
        ((HostTracker) owner).currentHost = url != null ? Uri.parse((String) url).getHost() : null;
        break;
      }
      default:
        super.onPageStarted(view, url,favicon);
    }
  }

  @Override
  public void onReceivedError(
      WebView webView,
      WebResourceRequest request,
      WebResourceError error) {
    switch (mode) {
    case 0:
      Intrinsics.checkNotNullParameter(webView, "view");
      Intrinsics.checkNotNullParameter(request, "request");
      Intrinsics.checkNotNullParameter(error, "error");
      super.onReceivedError(webView, request, error);
      HomeActivity activity = (HomeActivity) owner;
      WebView homeWebView = activity.webView;
      if (homeWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
      if (webView != homeWebView) break;
      // Sub-resource errors are ignored; only a main-frame error changes navigation state.
      if (request.isForMainFrame()) {
        int errorCode = error.getErrorCode();
        LoadFailure dns = LoadFailure.DNS;
        LoadFailure timeout = LoadFailure.TIMEOUT;
        LoadFailure other = LoadFailure.OTHER;
        // Code -11 maps to TLS, -2 to DNS, -8 to TIMEOUT, -7 and -6 to CONNECTION, and every other
        // code to OTHER.
        LoadFailure failReason = (errorCode == -11) ? LoadFailure.TLS
            : ((errorCode == -2) ? dns
            : ((errorCode == -8) ? timeout
            : ((errorCode == -7 || errorCode == -6) ? LoadFailure.CONNECTION : other)));
        NavState navigationState = activity.navigationState;
        navigationState.setFailure(failReason, null);
        LoadFailure connection = LoadFailure.CONNECTION;
        // Network-level failures switch to the next trusted origin.
        if (failReason == connection || failReason == dns || failReason == timeout) {
          ServerOrigin currentServer = ((HomeActivity)owner).homeServer;
          if (currentServer != null) {
            // The failing origin is marked in the registry before a replacement is picked. TLS and
            // OTHER failures never reach this branch, so homeServer stays unchanged for them.
            ServerRegistry.INSTANCE.forContext(activity).markFailed(currentServer);
            List<ServerOrigin> trustedOrigins = activity.getTrustedOrigins();
            // indexOf gives -1 when the current origin is not in the list, so the next index is 0
            // and failover goes to the first trusted origin. With origins [A, B, C], current B
            // gives index 2, so C; current C gives 3, which is out of range, so there is no
            // failover and homeServer stays C.
            int nextIndex = activity.getTrustedOrigins().indexOf(currentServer) + 1;
            Intrinsics.checkNotNullParameter(trustedOrigins, "<this>");
            ServerOrigin nextServer =
                (nextIndex >= 0 && nextIndex < trustedOrigins.size())
                    ? trustedOrigins.get(nextIndex)
                    : null;

            if (nextServer != null) {
              activity.recordEvent("origin-failover");
              activity.homeServer = nextServer;
            }
          }
        }
        // Called for every main-frame error, after the state and any failover are in place, so it
        // sees the new homeServer.
        activity.onNavigationFailed();
      }
      break;
    default:
      super.onReceivedError(webView,request,error);
    }
  }

  @Override
  public void onReceivedHttpError(
      WebView view,
      WebResourceRequest request,
      WebResourceResponse errorResponse
  ) {
    switch (mode) {
    case 0:
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(request, "request");
      Intrinsics.checkNotNullParameter(errorResponse, "errorResponse");
      super.onReceivedHttpError(view, request, errorResponse);
      HomeActivity activity = (HomeActivity) owner;
      WebView homeWebView = activity.webView;
      if (homeWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
      // Only main-frame responses from the current view count. For example, 404 gives HTTP_CLIENT,
      // while 503, 408 and 429 give HTTP_SERVER. Unlike the other failures, the status code itself
      // is passed to setFailure.
      if (view == homeWebView && request.isForMainFrame()) {
        int statusCode = errorResponse.getStatusCode();
        // 5xx, 408 and 429 count as server-side failures, everything else as client-side.
        activity.navigationState.setFailure(
            statusCode < 500 && statusCode != 408 && statusCode != 429 ? LoadFailure.HTTP_CLIENT : LoadFailure.HTTP_SERVER,
            errorResponse.getStatusCode());
        activity.onNavigationFailed();
      }
      break;
    default: super.onReceivedHttpError(view, request, errorResponse);
    }
  }

  @Override
  public void onReceivedSslError(
      WebView webView,
      SslErrorHandler sslErrorHandler,
      SslError sslError) {
    switch (mode) {
      case 0:
      Intrinsics.checkNotNullParameter(webView, "view");
      Intrinsics.checkNotNullParameter(sslErrorHandler, "handler");
      Intrinsics.checkNotNullParameter(sslError, "error");
      // The load is cancelled for every certificate error in this mode, including other WebViews
      // and untrusted URLs. A failure is reported only for trusted URLs, and not while the state
      // is LoadedPage.
      sslErrorHandler.cancel();
      HomeActivity activity = (HomeActivity) owner;
      WebView homeWebView = activity.webView;
      if (homeWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
      if (webView != homeWebView) break;
      // A page already in LoadedPage stays loaded; only a load that has not completed, on a URL
      // isTrustedUrl accepts, becomes a TLS failure.
      if (activity.isTrustedUrl(sslError.getUrl()) && !(activity.navigationState.page instanceof LoadedPage)) {
        activity.navigationState.setFailure(LoadFailure.TLS, null);
        activity.onNavigationFailed();
      }
      break;
    default:
      super.onReceivedSslError(webView,sslErrorHandler,sslError);
    }
  }

  @Override
  public boolean onRenderProcessGone(
      WebView webView,
      RenderProcessGoneDetail detail
  ) {
    switch (mode) {
      case 0:
        // Returning true keeps the app process alive; the dead WebView is replaced and the page reloaded.
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(detail, "detail");
        Log.w("NorthwindSetup", "web view renderer gone: didCrash=" + detail.didCrash());
        HomeActivity activity = (HomeActivity) owner;
        WebView homeWebView = activity.webView;
        if (homeWebView == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
        // Only the activity's own view is rebuilt, but mode 0 returns true for any WebView whose
        // renderer is gone.
        if (webView == homeWebView) {
          activity.recordEvent("renderer-gone");
          // Pending timeout and backoff tasks are dropped, and currentUrl is cleared, before the
          // view is swapped, so nothing fires against the destroyed view.
          activity.mainHandler.removeCallbacks(activity.navTimeoutTask);
          activity.mainHandler.removeCallbacks(activity.navBackoffTask);
          activity.currentUrl = null;
          // The layout params are read before removal so the replacement takes the same size and
          // placement.
          ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
          HomeBinding binding = activity.binding;
          if (binding == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
          binding.root.removeView(webView);
          // The view is destroyed only after it has been detached from the layout.
          webView.destroy();

          // Build a replacement with the same layout params, put it back below the overlay and configure it.
          WebView replacement = new WebView(activity);
          activity.webView = replacement;
          replacement.setLayoutParams(layoutParams);
          HomeBinding binding2 = activity.binding;
          if (binding2 == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
          ViewGroup root = binding2.root;
          WebView myWebView2 = activity.webView;
          if (myWebView2 == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
          // Index 0 places the new view at the bottom of the root's children.
          root.addView(myWebView2, 0);
          HomeBinding binding3 = activity.binding;
          if (binding3 == null) Intrinsics.throwUninitializedPropertyAccessException("binding");
          binding3.statusOverlay.bringToFront();
          WebView myWebView3 = activity.webView;
          if (myWebView3 == null) Intrinsics.throwUninitializedPropertyAccessException("webView");
          // Configuration runs before navigate, so the reload with reason "renderer" happens on a
          // fully set-up view.
          activity.configureWebView(myWebView3);
          activity.navigate("renderer");
        }
        return true;
      default:
        return super.onRenderProcessGone(webView, detail);
    }
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(
      WebView webView,
      WebResourceRequest request
  ) {
    switch (mode) {
      case 0: {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        try {
          // Interceptors are tried in list order, and the first non-null response wins. If none
          // answers, or any interceptor or the provider throws, null is returned and the WebView
          // loads the request itself.
          Iterator<OfflineRequestInterceptor> iterator = ((List<OfflineRequestInterceptor>) (((HomeActivity) owner).offlineInterceptorsProvider.getValue())).iterator();
          while (true) {
            if (!iterator.hasNext()) return null;
            OfflineRequestInterceptor interceptor = iterator.next();
            String method = request.getMethod();
            Intrinsics.checkNotNullExpressionValue(method, "getMethod(...)");
            Uri requestUrl = request.getUrl();
            Intrinsics.checkNotNullExpressionValue(requestUrl, "getUrl(...)");
            Map<String, String> requestHeaders = request.getRequestHeaders();
            Intrinsics.checkNotNullExpressionValue(requestHeaders, "getRequestHeaders(...)");
            WebResourceResponse response = interceptor.intercept(method, requestUrl, requestHeaders);
            if (response != null)
              return response;
          }
        }
        catch (Exception ignored) {}
        return null;
      }
      case 1:
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        // Every request's host is reported, sub-resources included. Mode 1 never supplies a
        // response.
        SiteLoginActivity.trackHost((SiteLoginActivity) this.owner, request.getUrl().getHost());
      return null;
      default:
        return super.shouldInterceptRequest(webView, request);
    }
  }

  @Override
  public final boolean shouldOverrideUrlLoading(
      WebView webView,
      WebResourceRequest request
  ) {
    // These checks run for every mode, before the switch.
    Intrinsics.checkNotNullParameter(webView, "view");
    Intrinsics.checkNotNullParameter(request, "request");
    switch (mode) {
      case 0: {
      Uri url = request.getUrl();
      Intrinsics.checkNotNullExpressionValue(url, "getUrl(...)");
      HomeActivity activity = (HomeActivity) owner;
      if (activity.isTrustedUrl(url.toString())) return false; // load in the setup webview
      // Only intent: URLs get the resolution below. Any other URL that isTrustedUrl rejects goes
      // to the system as a plain VIEW intent in the else branch.
      if (Intrinsics.areEqual(url.getScheme(), "intent")) {
        String intentUri = url.toString();
        Intrinsics.checkNotNullExpressionValue(intentUri, "toString(...)");
        ParsedIntentUrl parsedUrl;
        try {
          // A parse failure leaves parsedUrl null, which resolves to "malformed".
          Intent parsedIntent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
          parsedUrl = new ParsedIntentUrl(parsedIntent.getScheme(), parsedIntent.getPackage(), parsedIntent.getDataString(), parsedIntent.getStringExtra("browser_fallback_url"));
        }
        catch (URISyntaxException ignored) {
          parsedUrl = null;
        }
        catch (IllegalArgumentException ignored) {
          parsedUrl = null;
        }
        String packageName = activity.getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        String homeHost;
        {
          // homeHost is read once here and used for the fallback host comparison; with no
          // homeServer, every fallback is rejected.
          ServerOrigin homeServer = activity.homeServer;
          if (homeServer != null)
          {
            homeHost = homeServer.host;
          }
          else
          {
            homeHost = null;
          }
        }
        // Launch our own app for its deep links; otherwise only an https fallback on the current home host is allowed.
        SetupIntentResult target;
        resolve:
        {
          if (parsedUrl == null)
          {
            target = new IgnoredIntent("malformed");
            break resolve;
          }
          String scheme = parsedUrl.scheme;
          String data = parsedUrl.dataUri;
          // A deep link launches only when the scheme is "northwind" and the data is non-empty and
          // begins "northwind:". The target package must also be absent, this app's own, or the
          // ".debug" variant of it. Anything else falls through to the
          // fallback check.
          if (Intrinsics.areEqual(scheme, "northwind") && data != null && data.length() != 0 && StringsKt.startsWith(data, "northwind:", false))
          {
            String targetPkg = parsedUrl.targetPackage;
            // With packageName p, a target of null, p or p.debug passes. AppLaunch is still built
            // with p itself, so a .debug target is launched against p.
            if (targetPkg == null || targetPkg.equals(packageName) || targetPkg.equals(packageName + ".debug"))
            {
              target = new AppLaunch(packageName, data);
              break resolve;
            }
          }
          // Reached when the deep-link checks fail. A fallback that is missing or blank gives
          // "no-fallback".
          String fallback = parsedUrl.fallbackUrl;
          if (fallback != null && !StringsKt.isBlank(fallback))
          {
            URI uri;
            try
            {
              uri = new URI(fallback);
            }
            catch (Exception ignored)
            {
              target = new IgnoredIntent("untrusted-fallback");
              break resolve;
            }
            target = (Intrinsics.areEqual(uri.getScheme(), "https") && uri.getHost() != null && homeHost != null && Intrinsics.areEqual(uri.getHost(), homeHost)) ? new FallbackIntent(fallback) : new IgnoredIntent("untrusted-fallback");
          }
          else
          {
            target = new IgnoredIntent("no-fallback");
          }
        }

        if (target instanceof AppLaunch)
        {
          // The VIEW intent carries the deep-link data, is pinned to this app's package and is
          // marked browsable.
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((AppLaunch) target).dataUri))
             .setPackage(((AppLaunch) target).packageName)
              .addCategory(Intent.CATEGORY_BROWSABLE);
          Intrinsics.checkNotNullExpressionValue(intent, "addCategory(...)");
          // NEW_TASK, CLEAR_TOP and SINGLE_TOP together let the launch reuse an existing instance
          // of the target activity instead of stacking a new one.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          try
          {
            activity.startActivity(intent);
            activity.recordEvent("setup-intent-launched");
            Log.i("NorthwindSetup", "setup-intent-launched");
            return true;
          }
          catch (ActivityNotFoundException ignored)
          {
            activity.recordEvent("setup-intent-no-handler");
            Log.w("NorthwindSetup", "setup-intent-no-handler");
            // When no activity handles the deep link, the same fallback rule is applied again, but
            // homeServer is read afresh at this point.
            String retryFallback = parsedUrl == null ? null : parsedUrl.fallbackUrl;
            String baseHost = activity.homeServer == null ? null : activity.homeServer.host;
            SetupIntentResult retryTarget;
            fallback:
            {
              String fallbackUrl = retryFallback;
              if (retryFallback != null && !StringsKt.isBlank(fallbackUrl))
              {
                URI uri;
                try
                {
                  uri = new URI(fallbackUrl);
                }
                catch (Exception ignored2)
                {
                  retryTarget = new IgnoredIntent("untrusted-fallback");
                  break fallback;
                }
                retryTarget = Intrinsics.areEqual(uri.getScheme(), "https") && uri.getHost() != null && baseHost != null && Intrinsics.areEqual(uri.getHost(), baseHost) ? new FallbackIntent(fallbackUrl) : new IgnoredIntent("untrusted-fallback");
              }
              else
              {
                retryTarget = new IgnoredIntent("no-fallback");
              }
            }
            // handleSetupIntent receives either a FallbackIntent or an IgnoredIntent naming why no
            // fallback was used.
            activity.handleSetupIntent(webView, retryTarget);
          }
        }
        else if (target instanceof FallbackIntent)
        {
          activity.handleSetupIntent(webView, target);
        }
        else
        {
          // The target must be AppLaunch, FallbackIntent or IgnoredIntent; any other type throws.
          if (!(target instanceof IgnoredIntent))
          {
            throw new NoWhenBranchMatchedException();
          }

          // The reason string becomes the suffix of both the recorded event and the log entry, for
          // example "setup-intent-ignored-malformed".
          String reason = ((IgnoredIntent) target).reason;
          activity.recordEvent("setup-intent-ignored-" + reason);
          Log.w("NorthwindSetup", "setup-intent-ignored-" + reason);
        }
        // Every intent: URL is consumed here, whatever the outcome, so the WebView never tries to
        // load it.
        return true;
      }
      else
      {
        try
        {
          // If no app handles the URL, the failure is swallowed and the navigation is simply
          // dropped.
          activity.startActivity(new Intent("android.intent.action.VIEW", url));
        }
        catch (ActivityNotFoundException ignored) {}
      }
      return true;
      }
      case 1: {
        // In mode 1, http and https load in the view; every other scheme is blocked without
        // launching anything.
        String scheme = request.getUrl().getScheme();

          if (Intrinsics.areEqual(scheme, "https") || Intrinsics.areEqual(scheme, "http"))
          {
            // Only main-frame navigations update the tracked host here; sub-resources are tracked
            // in shouldInterceptRequest.
            if (request.isForMainFrame()) {
              SiteLoginActivity.trackHost((SiteLoginActivity) this.owner, request.getUrl().getHost());
            }
            return false;
          }
        return true;
      }
      default: {
        // Only a host exactly equal to allowedHost, compared case-sensitively, loads in the view.
        // A null host or any other host is blocked.
        String host = request.getUrl().getHost();
        return host != null && host.equals(((HostTracker) this.owner).allowedHost) ? false : true;
      }
      }
  }
}
