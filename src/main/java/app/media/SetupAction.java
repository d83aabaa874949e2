/*
 * A bound function reference whose kind picks one of six actions on its receiver. Kinds 0 and 1
 * connect a holder to a fixed package's media browser service. Each replaces any earlier browser,
 * starts a new attempt with its own settled flag and a 3000 ms timeout, and reports a session
 * wrapper or null through the function argument. Kinds 2 and 3 forward an audio event to the
 * listen service or a UI state to the pairing screen. Kind 4 completes pairing on HomeActivity.
 * Any other kind forwards a Throwable.
 */
package app.media;

import app.bridge.ServerOrigin;
import app.pairing.PairingScreenController;
import capture.AudioSourceEvent;
import app.pairing.PairingFlow;
import app.pairing.PairScanner;
import app.pairing.PairingResult;
import app.pairing.PairingUiState;
import auth.TrustedOrigins;
import app.web.SessionCookie;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.browse.MediaBrowser;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;

import java.util.List;

import net.raldatix.rundellos.service.AmbientListenService;
import net.raldatix.rundellos.ui.home.HomeActivity;

public final class SetupAction extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function1 {
  public final int kind;
  public SetupAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
    super(arity, receiver, owner, name, signature, flags);
    this.kind = kind;
  }

  @Override
  public Object invoke(Object arg) {
    switch (kind) {
      case 0: {
        // The argument is the result callback. It gets null from each early failure here;
        // otherwise BrowserConnectionCallback or the timeout delivers the result.
        kotlin.jvm.functions.Function1 function = (kotlin.jvm.functions.Function1) arg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function, "p0");
        AppleBrowserHolder owner = (AppleBrowserHolder) super.receiver;
        Handler handler = owner.handler;
        Context context = owner.context;
        // The earlier browser is disconnected and dropped first, so the holder tracks at most one.
        // An earlier attempt's later fail() sees a different owner.browser and leaves the new one
        // alone.
        MediaBrowser existing = owner.browser;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
        }
        owner.browser = null;
        ServiceInfo serviceInfo;
        try {
          // Looks up media browser services declared by that single package and takes the first
          // match; an empty result becomes null.
          List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent("android.media.browse.MediaBrowserService").setPackage("com.apple.android.music"), 0);
          kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(services, "queryIntentServices(...)");
          ResolveInfo first = (ResolveInfo) kotlin.collections.CollectionsKt.firstOrNull(services);
          serviceInfo = first != null ? first.serviceInfo : null;
        } catch (RuntimeException ex) {
          serviceInfo = null;
        }
        if (serviceInfo == null) {
          function.invoke(null);
          return kotlin.Unit.INSTANCE;
        }
        // A new flag and reference each call, shared by the timeout and the callback, so only this
        // attempt's events can settle it.
        kotlin.jvm.internal.Ref.BooleanRef settled = new kotlin.jvm.internal.Ref.BooleanRef();
        final kotlin.jvm.internal.Ref.ObjectRef browserRef = new kotlin.jvm.internal.Ref.ObjectRef();
        BrowserConnectTimeout timeoutTask = new BrowserConnectTimeout(settled, browserRef, owner, function, 0);
        BrowserConnectionCallback callback = new BrowserConnectionCallback(settled, owner, timeoutTask, browserRef, function, 0);
        try {
          // browserRef and owner.browser are set before connect, so onConnected can read the
          // browser and fail() can match it by identity.
          MediaBrowser browser = new MediaBrowser(context, new ComponentName(serviceInfo.packageName, serviceInfo.name), callback, null);
          browserRef.element = browser;
          owner.browser = browser;
          // The timeout is posted before connect, so a service that never answers still settles
          // the attempt after 3000 ms.
          handler.postDelayed(timeoutTask, 3000L);
          browser.connect();
          return kotlin.Unit.INSTANCE;
        } catch (RuntimeException ex) {
          // Set settled.element first so a late callback from this failed attempt returns early.
          settled.element = true;
          handler.removeCallbacks(timeoutTask);
          owner.browser = null;
          function.invoke(null);
          return kotlin.Unit.INSTANCE;
        }
      }
      case 1: {
        kotlin.jvm.functions.Function1 function = (kotlin.jvm.functions.Function1) arg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(function, "p0");
        AudibleBrowserHolder owner = (AudibleBrowserHolder) super.receiver;
        Handler handler = owner.handler;
        Context context = owner.context;
        MediaBrowser existing = owner.browser;
        if (existing != null) {
          try {
            existing.disconnect();
          } catch (Throwable t) {
            kotlin.ResultKt.createFailure(t);
          }
        }
        owner.browser = null;
        ServiceInfo serviceInfo;
        try {
          // Same lookup as kind 0 but restricted to the package that AudibleIntents targets.
          List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent("android.media.browse.MediaBrowserService").setPackage("com.audible.application"), 0);
          kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(services, "queryIntentServices(...)");
          ResolveInfo first = (ResolveInfo) kotlin.collections.CollectionsKt.firstOrNull(services);
          serviceInfo = first != null ? first.serviceInfo : null;
        } catch (RuntimeException ex) {
          serviceInfo = null;
        }
        if (serviceInfo == null) {
          function.invoke(null);
          return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Ref.BooleanRef settled = new kotlin.jvm.internal.Ref.BooleanRef();
        final kotlin.jvm.internal.Ref.ObjectRef browserRef = new kotlin.jvm.internal.Ref.ObjectRef();
        // kind 1 makes both the timeout and the callback take their AudibleBrowserHolder branches.
        BrowserConnectTimeout timeoutTask = new BrowserConnectTimeout(settled, browserRef, owner, function, 1);
        BrowserConnectionCallback callback = new BrowserConnectionCallback(settled, owner, timeoutTask, browserRef, function, 1);
        try {
          MediaBrowser browser = new MediaBrowser(context, new ComponentName(serviceInfo.packageName, serviceInfo.name), callback, null);
          browserRef.element = browser;
          owner.browser = browser;
          handler.postDelayed(timeoutTask, 3000L);
          browser.connect();
          return kotlin.Unit.INSTANCE;
        } catch (RuntimeException ex) {
          settled.element = true;
          handler.removeCallbacks(timeoutTask);
          owner.browser = null;
          function.invoke(null);
          return kotlin.Unit.INSTANCE;
        }
      }
      case 2: {
        final AudioSourceEvent event = (AudioSourceEvent) arg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(event, "p0");
        // Hands the event to the service's static handler together with the bound service
        // instance.
        AmbientListenService.onAudioEvent((AmbientListenService) super.receiver, event);
        return kotlin.Unit.INSTANCE;
      }
      case 3: {
        final PairingUiState state = (PairingUiState) arg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "p0");
        ((PairingScreenController) super.receiver).render(state);
        return kotlin.Unit.INSTANCE;
      }
      case 4: {
        final PairingResult result = (PairingResult) arg;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "p0");
        HomeActivity homeActivity = (HomeActivity) super.receiver;
        homeActivity.getClass();
        try {
          // Cookie setup is wrapped so any Throwable is only logged, by class name, and pairing
          // still completes.
          CookieManager instance = CookieManager.getInstance();
          kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
          List origins = homeActivity.getTrustedOrigins();
          ServerOrigin server = homeActivity.homeServer;
          String serverName;
          // A missing server object or name becomes an empty string.
          if (server == null || (serverName = server.name) == null) {
            serverName = "";
          }
          // The cookie carries the pairing result's id and secret together with the home server's
          // name.
          TrustedOrigins.install(instance, origins, new SessionCookie(result.id, result.secret, "", serverName));
        } catch (Throwable th) {
          Log.w("NorvaleOsSetup", "paired cookie not installed: ".concat(th.getClass().getSimpleName()));
        }
        PairingFlow pairingFlow = homeActivity.pairingFlow;
        if (pairingFlow != null) {
          // closed is set before both jobs are cancelled; cancel(null) cancels without a specific
          // cause.
          pairingFlow.closed = true;
          kotlinx.coroutines.Job pairJob = pairingFlow.pairJob;
          if (pairJob != null) {
            pairJob.cancel(null);
          }
          kotlinx.coroutines.Job pollJob = pairingFlow.pollJob;
          if (pollJob != null) {
            pollJob.cancel(null);
          }
        }
        // The flow reference is cleared even when it was already null. The prompt is dismissed
        // only while the scanner is running.
        homeActivity.pairingFlow = null;
        PairingScreenController pairingScreen = homeActivity.pairingScreen;
        // Only a scanner that is running is stopped, and scanning is cleared before stop() is
        // called.
        if (pairingScreen != null && pairingScreen.scanning) {
          pairingScreen.scanning = false;
          PairScanner scanner = pairingScreen.scanner;
          if (scanner != null) {
            scanner.stop();
          }
        }
        // The pairing-in-progress flag and the pending path are cleared before navigation.
        homeActivity.pairingStarted = false;
        homeActivity.pendingPath = null;
        // The event is recorded, the home screen moves to "paired", and then syncNativeState(true)
        // runs.
        homeActivity.recordEvent("paired-native");
        homeActivity.navigate("paired");
        homeActivity.syncNativeState(true);
        return kotlin.Unit.INSTANCE;
      }
      default: {
        // Any other kind expects a Throwable argument and a CauseReceiver receiver.
        Throwable cause = (Throwable) arg;
        ((CauseReceiver) super.receiver).receive(cause);
        return kotlin.Unit.INSTANCE;
      }
    }
  }
}
