/*
 * Routes bridge calls from the home screen to one of many actions, chosen by the kind fixed at
 * construction. The actions include forwarding now-playing state to the web view, refreshing
 * update banners, pairing, writing settings, media control, switching the person, and opening
 * login, update or external links. Each case first casts or unboxes arg to the type it expects, so
 * a kind paired with the wrong argument type fails with ClassCastException. The work goes through
 * HomeActivity's fields and methods, such as webView, mainHandler and the last-state caches, and
 * several cases hop to the UI thread through runOnUiThread or callOnMainThread. Fire-and-forget
 * cases return kotlin.Unit; the rest return a status string or the offline state.
 */
package app.bridge;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.camera.view.PreviewView;

import app.alarms.AlarmSync;
import roles.HomeRole;
import app.offline.OfflineSyncScheduler;
import app.core.StoreEdit;
import databinding.HomeBinding;
import app.home.status.CloseTask;
import app.home.status.StatusHelpers;
import app.home.status.Strings;
import app.launch.AppStateUtils;
import app.launch.LayoutSyncer;
import app.media.ActionDispatcher;
import app.media.AppleNowPlaying;
import app.media.AudibleNowPlaying;
import app.offline.CellularPolicy;
import app.offline.StorageCap;
import app.pairing.PairingCodes;
import app.pairing.PairingFlow;
import app.pairing.PairScanner;
import app.readaloud.ReadAloudPrefs;
import reminders.ReminderScheduler;
import app.web.SiteLoginRequest;
import app.update.ReleaseCheck;
import app.update.UpdateManager;
import app.update.UpdateState;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;

import net.raldatix.rundellos.ui.home.HomeActivity;
import net.raldatix.rundellos.ui.login.SiteLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks that HomeActivity hands to its bridges; {@link #kind} selects which one runs.
 */
public final class HomeActionHandler implements BridgeHandler {
   /**
    * Set once in the constructor; values 0 to 23 select a case, and any other value runs the
    * default branch, which unposts a Runnable.
    */
   public final int kind;
   public final HomeActivity host;

   public HomeActionHandler(HomeActivity activity, int kind) {
      this.kind = kind;
      this.host = activity;
   }

   /**
    * Cases 0, 1, 11 and 20 accept a null argument on purpose. Cases 13, 15 and 17 fail on unboxing
    * a null. Most others reject null in checkNotNullParameter before any side effect.
    */
   @Override
   public Object invoke(Object arg) {
      // JSONException is checked; it is passed on unchanged
      try {
         switch (this.kind) {
            case 0: {
               // A null value means nothing is playing; this case only ever sets the seen_playing
               // flag, never clears it.
               AppleNowPlaying nowPlaying = (AppleNowPlaying)arg;
               HomeActivity activity = this.host;
               if (nowPlaying != null) {
                  kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "context");
                  activity.getSharedPreferences("apple_music", 0).edit().putBoolean("seen_playing", true).apply();
               }

               // The native status is refreshed on every callback, even when the page is not told.
               activity.refreshNowPlaying();
               // While dispatch is not allowed, lastAppleMusicState is left as it was, so the next
               // allowed callback compares against the last state actually sent.
               if (activity.canDispatchAppsChanged()) {
                  JSONObject state;
                  if (nowPlaying != null) {
                     state = nowPlaying.toJson();
                  } else {
                     state = null;
                  }

                  // compared without the position so that progress alone does not resend the state
                  String stateKey;
                  if (state != null) {
                     // The copy is made through a string round trip, so removing positionMs leaves
                     // the dispatched state untouched; two states that differ only in positionMs,
                     // such as 1000 and 9000, give the same key, and only the first is sent.
                     JSONObject stripped = new JSONObject(state.toString());
                     stripped.remove("positionMs");
                     stateKey = stripped.toString();
                  } else {
                     stateKey = null;
                  }

                  // areEqual handles null on both sides, so going from a state to null dispatches
                  // once with detail null, and repeated nulls send nothing more.
                  if (!kotlin.jvm.internal.Intrinsics.areEqual(stateKey, activity.lastAppleMusicState)) {
                     activity.lastAppleMusicState = stateKey;
                     WebView webView = activity.webView;
                     // Once a dispatch is due, webView must be assigned; if it is not, this throws
                     // an uninitialized-property exception instead of skipping the dispatch.
                     if (webView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                     }

                     StringBuilder script = new StringBuilder("window.dispatchEvent(new CustomEvent('homeos-apple-music-state', { detail: ");
                     // The page receives the full state with positionMs; only the comparison key
                     // drops it.
                     script.append(state);
                     script.append(" }))");
                     webView.evaluateJavascript(script.toString(), null);
                  }
               }

               return kotlin.Unit.INSTANCE;
            }
            case 1: {
               AudibleNowPlaying playback = (AudibleNowPlaying)arg;
               HomeActivity activity = this.host;
               activity.refreshAudibleStatus();
               Handler handler = activity.mainHandler;
               Runnable audiblePoll = activity.audiblePoll;
               // Any queued poll is removed first, so at most one audiblePoll is pending on
               // mainHandler however often this callback fires.
               handler.removeCallbacks(audiblePoll);
               // poll again while playback is running
               if (playback != null && playback.playing) {
                  // When playback is null or not playing, no poll is queued again, so polling
                  // stops until something else posts audiblePoll.
                  handler.postDelayed(audiblePoll, 5000L);
               }

               if (activity.canDispatchAppsChanged()) {
                  JSONObject state;
                  if (playback != null) {
                     state = playback.toJson();
                  } else {
                     // Unlike the Apple case, a null playback is still sent, as an object with
                     // active set to false.
                     state = new JSONObject().put("active", false);
                  }

                  // the position is rounded down to 5 s so that progress alone does not resend the state
                  JSONObject rounded = new JSONObject(state.toString());
                  long positionMs = rounded.optLong("positionMs", 0L);
                  if (rounded.has("positionMs")) {
                     // Rounds down to a multiple of 5000: 12345 becomes 10000, 14999 stays at
                     // 10000, and 15000 stays at 15000, so the page hears of progress at most once
                     // per 5 s step.
                     rounded.put("positionMs", positionMs - positionMs % (long)5000);
                  }

                  String stateKey = rounded.toString();
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stateKey, "toString(...)");
                  if (!stateKey.equals(activity.lastAudibleState)) {
                     activity.lastAudibleState = stateKey;
                     WebView webView = activity.webView;
                     if (webView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                     }

                     StringBuilder script = new StringBuilder("window.dispatchEvent(new CustomEvent('homeos-audible-state', { detail: ");
                     // As in the Apple case, the dispatched state is the unrounded one.
                     script.append(state);
                     script.append(" }))");
                     webView.evaluateJavascript(script.toString(), null);
                  }
               }

               return kotlin.Unit.INSTANCE;
            }
            case 2: {
               UpdateState state = (UpdateState)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(state, "it");
               HomeActivity homeActivity = this.host;
               // The state is pushed and the banner redrawn on every update; the home status
               // report below runs only when the phase differs from the last one seen.
               homeActivity.pushUpdateState(state);
               homeActivity.updateUpdateBanner();
               if (state.phase != homeActivity.lastUpdatePhase) {
                  homeActivity.lastUpdatePhase = state.phase;
                  // Also reports whether this app currently holds the home role, using the
                  // activity's lifecycle scope.
                  StatusHelpers.reportHomeStatus(homeActivity, androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(homeActivity), HomeRole.isHomeApp(homeActivity));
               }

               return kotlin.Unit.INSTANCE;
            }
            case 3: {
               ReleaseCheck releaseCheck = (ReleaseCheck)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(releaseCheck, "it");
               // The release check's contents are not read; its arrival only triggers a banner
               // refresh.
               this.host.updateUpdateBanner();
               return kotlin.Unit.INSTANCE;
            }
            case 4: {
               kotlin.jvm.functions.Function1 onText = (kotlin.jvm.functions.Function1)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onText, "onText");
               HomeActivity activity = this.host;
               HomeBinding binding = activity.binding;
               // The scanner needs the cameraPreview view from binding, so this fails if binding
               // has not been assigned yet.
               if (binding == null) {
                  kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  PreviewView preview = binding.cameraPreview;
                  // The scanner is only built and returned here, not started; onText is handed to
                  // it unchanged as its callback.
                  return new PairScanner(activity, preview, onText);
               }
            }
            case 5: {
               String text = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
               // Only a code that PairingCodes.extract accepts against the host's trusted origins
               // goes on; a null code or a missing pairingFlow drops the text silently.
               String code = PairingCodes.extract(text, this.host.getTrustedOrigins());
               if (code != null) {
                  PairingFlow pairingFlow = this.host.pairingFlow;
                  if (pairingFlow != null) {
                     pairingFlow.submit(code);
                  }
               }

               return kotlin.Unit.INSTANCE;
            }
            case 6: {
               Context context = this.host;
               Intent intent = (Intent)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");

               try {
                  context.startActivity(intent);
               } catch (ActivityNotFoundException e) {
                  // A missing installer activity is reported to UpdateManager as STATUS_FAILURE
                  // with -1 and a message, so the update flow learns of the failure instead of the
                  // exception escaping.
                  UpdateManager.INSTANCE.onInstallerStatus(android.content.pm.PackageInstaller.STATUS_FAILURE, -1, null, "installer activity missing");
               }

               return kotlin.Unit.INSTANCE;
            }
            case 7: {
               String text = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");
               HomeActivity homeActivity = this.host;
               // Cases 7, 9, 10 and 12 share this pattern: the string goes to a
               // HomeActionRunnable, whose first argument picks its variant, and that runs on the
               // UI thread after invoke has already returned.
               homeActivity.runOnUiThread(new HomeActionRunnable(0, text, homeActivity));
               return kotlin.Unit.INSTANCE;
            }
            case 8: {
               String value = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
               ReadAloudPrefs readAloudPrefs = new ReadAloudPrefs(this.host);
               // A value outside validModes is ignored without error, and the stored setting stays
               // as it was.
               if (ReadAloudPrefs.validModes.contains(value)) {
                  readAloudPrefs.prefs.edit().putString("setting", value).apply();
               }

               return kotlin.Unit.INSTANCE;
            }
            case 9: {
               String requestId = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestId, "requestId");
               HomeActivity homeActivity = this.host;
               homeActivity.runOnUiThread(new HomeActionRunnable(3, requestId, homeActivity));
               return kotlin.Unit.INSTANCE;
            }
            case 10: {
               String requestId = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestId, "requestId");
               HomeActivity homeActivity = this.host;
               homeActivity.runOnUiThread(new HomeActionRunnable(2, requestId, homeActivity));
               return kotlin.Unit.INSTANCE;
            }
            case 11: {
               String optionsJson = (String)arg;
               HomeActivity homeActivity = this.host;
               Context applicationContext = homeActivity.getApplicationContext();
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
               SharedPreferences offlinePrefs = applicationContext.getApplicationContext().getSharedPreferences("offline_settings", 0);
               // unknown or missing values leave the stored setting as it is
               options: {
                  JSONObject options;
                  try {
                     if (optionsJson == null) {
                        // A null or unparsable string skips every write, but still falls through
                        // to scheduling the sync and returning the state below.
                        break options;
                     }

                     options = new JSONObject(optionsJson);
                  } catch (JSONException e) {
                     break options;
                  }

                  // optString with a null default gives null for a missing key, and
                  // label.equals(null) is false, so nothing matches; matching is exact and
                  // case-sensitive on the label.
                  String storageCapKey = options.optString("storageCap", null);
                  StorageCap storageCap = null;
                  for (StorageCap candidate : StorageCap.values()) {
                     if (candidate.label.equals(storageCapKey)) {
                        storageCap = candidate;
                        break;
                     }
                  }

                  if (storageCap != null) {
                     // Each setting is applied on its own, so a valid storageCap is kept even when
                     // cellular is invalid.
                     offlinePrefs.edit().putString("storageCap", storageCap.label).apply();
                  }

                  String cellularKey = options.optString("cellular", null);
                  CellularPolicy cellularPolicy = null;
                  for (CellularPolicy candidate : CellularPolicy.values()) {
                     if (candidate.label.equals(cellularKey)) {
                        cellularPolicy = candidate;
                        break;
                     }
                  }

                  if (cellularPolicy != null) {
                     offlinePrefs.edit().putString("cellular", cellularPolicy.label).apply();
                  }
               }

               Context syncContext = homeActivity.getApplicationContext();
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(syncContext, "getApplicationContext(...)");
               // A sync is scheduled on every call, even when nothing was written.
               OfflineSyncScheduler.schedule(syncContext, true);
               // The caller receives the offline state as rebuilt after any writes.
               return homeActivity.buildOfflineState();
            }
            case 12: {
               String json = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(json, "json");
               HomeActivity homeActivity = this.host;
               homeActivity.runOnUiThread(new HomeActionRunnable(1, json, homeActivity));
               return kotlin.Unit.INSTANCE;
            }
            case 13: {
               // A null Boolean throws NullPointerException on unboxing; the flag itself is
               // applied later on the UI thread.
               boolean enabled = (Boolean)arg;
               Activity activity = this.host;
               activity.runOnUiThread(new ActivityFlagTask(activity, enabled, 1));
               return kotlin.Unit.INSTANCE;
            }
            case 14: {
               String action = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "action");
               HomeActivity homeActivity = this.host;
               // callOnMainThread runs the task and its String result is returned, with "timeout"
               // as its first argument; cases 14 and 16 differ only in the MediaControlTask
               // variant, and cases 15 and 17 only in the SeekTask variant.
               return (String)homeActivity.callOnMainThread("timeout", new MediaControlTask(0, action, homeActivity));
            }
            case 15: {
               // The position arrives in seconds as a boxed Long; a null fails on unboxing.
               long positionSeconds = (Long)arg;
               HomeActivity homeActivity = this.host;
               return (String)homeActivity.callOnMainThread("timeout", new SeekTask(homeActivity, positionSeconds, 0));
            }
            case 16: {
               String action = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "action");
               HomeActivity homeActivity = this.host;
               return (String)homeActivity.callOnMainThread("timeout", new MediaControlTask(1, action, homeActivity));
            }
            case 17: {
               long positionSeconds = (Long)arg;
               HomeActivity homeActivity = this.host;
               return (String)homeActivity.callOnMainThread("timeout", new SeekTask(homeActivity, positionSeconds, 1));
            }
            case 18: {
               String summary = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(summary, "summary");
               // The close task runs on the UI thread after invoke returns, so the caller gets
               // only Unit.
               CloseTask closeTask = new CloseTask(21, summary);
               this.host.runOnUiThread(closeTask);
               return kotlin.Unit.INSTANCE;
            }
            case 19: {
               kotlin.jvm.functions.Function0 block = (kotlin.jvm.functions.Function0)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(block, "block");
               // The block is wrapped in an ActionDispatcher and run through callOnMainThread with
               // "unavailable" as the first argument; its String result is returned.
               ActionDispatcher dispatcher = new ActionDispatcher(2, block);
               return (String)this.host.callOnMainThread("unavailable", dispatcher);
            }
            case 20: {
               String person = (String)arg;
               HomeActivity homeActivity = this.host;
               // Compared before the store update so it reflects the person in use until now.
               boolean changed = person != null && !person.equals(homeActivity.getSyncController().resolvePerson());
               LayoutSyncer syncController = homeActivity.getSyncController();
               store: {
                  if (person != null) {
                     // A person that does not match personPattern is neither stored nor synced,
                     // and a store update that throws also skips requestSync.
                     if (AppStateUtils.personPattern.matches(person)) {
                        try {
                           syncController.store.update(new StoreEdit(2, person));
                        } catch (Exception e) {
                           break store;
                        }

                        syncController.requestSync();
                     }
                  }
               }

               // Rescheduling follows only changed, so a different non-null person triggers
               // reminders and alarms even if the pattern check or the store update failed. For
               // example, with current person A, an argument of B reschedules, while A or null
               // does not.
               if (changed) {
                  Context applicationContext = homeActivity.getApplicationContext();
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                  ReminderScheduler.scheduleOnce(applicationContext);
                  Context alarmContext = homeActivity.getApplicationContext();
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(alarmContext, "getApplicationContext(...)");
                  AlarmSync.scheduleOnce(alarmContext);
               }

               return kotlin.Unit.INSTANCE;
            }
            case 21: {
               Context context = this.host;
               SiteLoginRequest offer = (SiteLoginRequest)arg;
               // A null offer fails here, before the try, so it propagates instead of becoming
               // "rejected".
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(offer, "offer");

               Object result;
               try {
                  kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                  Intent intent = new Intent(context, SiteLoginActivity.class)
                     .putExtra("com.example.homeos.extra.SITE_LOGIN_JOB_ID", offer.jobId)
                     .putExtra("com.example.homeos.extra.SITE_LOGIN_URL", offer.url)
                     .putExtra("com.example.homeos.extra.SITE_LOGIN_SITE", offer.site);
                  String[] empty = new String[0];
                  // Passing a zero-length array makes toArray allocate a String array of the right
                  // size.
                  intent = intent.putExtra("com.example.homeos.extra.SITE_LOGIN_DOMAINS", (String[])offer.domains.toArray(empty));
                  kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                  context.startActivity(intent);
                  result = "opened";
               } catch (Throwable e) {
                  result = StatusHelpers.createFailure(e);
               }

               // Any Throwable while building or starting the intent, such as no matching
               // activity, becomes a Result.Failure and maps to "rejected"; success gives
               // "opened".
               if (result instanceof kotlin.Result.Failure) {
                  result = "rejected";
               }

               return (String)result;
            }
            case 22: {
               String url = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
               HomeActivity homeActivity = this.host;
               // The url is accepted only when a home server is known and SourceParser.parse
               // returns non-null for it against that server's host; the parse result is not used
               // otherwise.
               ServerOrigin server = homeActivity.homeServer;
               String serverHost;
               if (server != null) {
                  serverHost = server.host;
               } else {
                  serverHost = null;
               }

               Object result;
               if (serverHost != null && SourceParser.parse(url, serverHost) != null) {
                  // The update starts with false, and the url itself is not passed on.
                  UpdateManager.INSTANCE.startUpdate(false);
                  result = "opened";
               } else {
                  result = "rejected";
               }

               return result;
            }
            case 23: {
               String url = (String)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
               HomeActivity homeActivity = this.host;
               ServerOrigin server = homeActivity.homeServer;
               String serverHost;
               if (server != null) {
                  serverHost = server.host;
               } else {
                  serverHost = null;
               }

               // Only http(s) links to outside hosts are opened; the own server, tailnet, localhost
               // and private IPv4 ranges are rejected.
               String target;
               resolved: {
                  rejected: {
                     // A blank url, a URI syntax error, a missing or non-http(s) scheme, a missing
                     // or empty host, or any user info all end with target set to null.
                     if (!kotlin.text.StringsKt.isBlank(url)) {
                        URI uri;
                        try {
                           uri = new URI(url);
                        } catch (Exception e) {
                           break rejected;
                        }

                        String scheme = uri.getScheme();
                        if (scheme != null) {
                           Locale locale = Locale.ROOT;
                           String lowerScheme = scheme.toLowerCase(locale);
                           kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerScheme, "toLowerCase(...)");
                           if (lowerScheme.equals("http") || lowerScheme.equals("https")) {
                              String host = uri.getHost();
                              if (host != null) {
                                 String lowerHost = host.toLowerCase(locale);
                                 kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerHost, "toLowerCase(...)");
                                 if (lowerHost.length() != 0 && uri.getUserInfo() == null) {
                                    if (serverHost != null) {
                                       String lowerServerHost = serverHost.toLowerCase(locale);
                                       kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lowerServerHost, "toLowerCase(...)");
                                       // Hosts are compared after Locale.ROOT lowercasing, so
                                       // Example.COM matches a server host of example.com.
                                       if (lowerHost.equals(lowerServerHost)) {
                                          break rejected;
                                       }
                                    }

                                    if (!kotlin.text.StringsKt.endsWith(lowerHost, ".ts.net", false) && !lowerHost.equals("localhost")) {
                                       kotlin.text.Regex ipv4 = ExternalLinks.IPV4;
                                       Matcher matcher = ipv4.toPattern().matcher(lowerHost);
                                       kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                                       kotlin.text.MatchResult match;
                                       // The matcher check and Regex.find use the same pattern;
                                       // match stays null for hosts the pattern does not match,
                                       // and those skip straight to building the target.
                                       if (!matcher.find(0)) {
                                          match = null;
                                       } else {
                                          match = ipv4.find(lowerHost, 0);
                                       }

                                       privateCheck: {
                                          if (match != null) {
                                             // drop(1) removes the whole-match group and leaves
                                             // only the captured octet texts.
                                             Iterable octetTexts = kotlin.collections.CollectionsKt.drop(match.getGroupValues(), 1);
                                             int octetCount = kotlin.collections.CollectionsKt.collectionSizeOrDefault(octetTexts, 10);
                                             ArrayList<Integer> octets = new ArrayList<>(octetCount);
                                             for (String octetText : (Iterable<String>)octetTexts) {
                                                octets.add(Integer.valueOf(Integer.parseInt(octetText)));
                                             }

                                             // an octet above 255 means this is no IPv4 address
                                             for (int octet : octets) {
                                                if (octet > 255) {
                                                   break privateCheck;
                                                }
                                             }

                                             int first = octets.get(0);
                                             int second = octets.get(1);
                                             if (first == 10 || first == 127 || first == 172 && 16 <= second && second < 32
                                                || first == 192 && second == 168 || first == 100 && 64 <= second && second < 128) {
                                                break rejected;
                                             }
                                          }
                                       }

                                       String port;
                                       // A port of -1 means none was given; the default port for
                                       // the scheme (443 for https, 80 for http) is dropped, and
                                       // any other port is appended with its separator.
                                       if (uri.getPort() != -1 && uri.getPort() != (lowerScheme.equals("https") ? 443 : 80)) {
                                          port = Strings.portWithSeparator(uri.getPort(), ":");
                                       } else {
                                          port = "";
                                       }

                                       StringBuilder builder = new StringBuilder();
                                       builder.append(lowerScheme);
                                       builder.append("://");
                                       builder.append(lowerHost);
                                       builder.append(port);
                                       String rawPath = uri.getRawPath();
                                       String path;
                                       if (rawPath != null) {
                                          // An empty or missing path becomes "/".
                                          if (rawPath.length() == 0) {
                                             path = "/";
                                          } else {
                                             path = rawPath;
                                          }
                                       } else {
                                          path = "/";
                                       }

                                       builder.append(path);
                                       String rawQuery = uri.getRawQuery();
                                       if (rawQuery != null) {
                                          builder.append('?');
                                          builder.append(rawQuery);
                                       }

                                       String rawFragment = uri.getRawFragment();
                                       if (rawFragment != null) {
                                          builder.append('#');
                                          builder.append(rawFragment);
                                       }

                                       target = builder.toString();
                                       kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(target, "toString(...)");
                                       break resolved;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }

                  // Every failed check reaches this line; only a fully built target skips it
                  // through break resolved.
                  target = null;
               }

               if (target == null) {
                  return "rejected";
               }

               Uri targetUri = Uri.parse(target);
               PackageManager packageManager = homeActivity.getPackageManager();
               // The candidate list starts empty and holds at most the default handler for a bare
               // http VIEW intent, so that browser is the only one tried for Custom Tabs.
               ArrayList<String> packages = new ArrayList<>();
               Uri probeUri = Uri.parse("http://");
               ResolveInfo defaultBrowser = packageManager.resolveActivity(new Intent("android.intent.action.VIEW", probeUri), 0);
               if (defaultBrowser != null) {
                  String packageName = defaultBrowser.activityInfo.packageName;
                  ArrayList<String> withDefault = new ArrayList<>(packages.size() + 1);
                  withDefault.add(packageName);
                  packages = withDefault;
               }

               Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
               Iterator<String> iterator = packages.iterator();
               String browserPackage;

               while (true) {
                  if (!iterator.hasNext()) {
                     if (Build.VERSION.SDK_INT >= 30) {
                        Log.w("CustomTabsClient", "Unable to find any Custom Tabs packages, you may need to add a <queries> element to your manifest. See the docs for CustomTabsClient#getPackageName.");
                     }

                     browserPackage = null;
                     break;
                  }

                  browserPackage = iterator.next();
                  serviceIntent.setPackage(browserPackage);
                  // A package counts only if it also resolves the CustomTabsService action; if
                  // none does, browserPackage ends as null and the plain browsable intent below is
                  // used.
                  if (packageManager.resolveService(serviceIntent, 0) != null) {
                     break;
                  }
               }

               Bundle sessionBundle;
               if (browserPackage != null) {
                  Intent viewIntent = new Intent("android.intent.action.VIEW");
                  viewIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                  // The initial height is 85% of the screen height in whole pixels, so 2400 px
                  // gives 2040; a non-positive result throws, and invoke rethrows it.
                  int initialHeight = homeActivity.getResources().getDisplayMetrics().heightPixels * 85 / 100;
                  if (initialHeight <= 0) {
                     throw new IllegalArgumentException("Invalid value for the initialHeightPx argument");
                  }

                  viewIntent.putExtra("androidx.browser.customtabs.extra.INITIAL_ACTIVITY_HEIGHT_PX", initialHeight);
                  viewIntent.putExtra("androidx.browser.customtabs.extra.ACTIVITY_HEIGHT_RESIZE_BEHAVIOR", 1);
                  // When no SESSION extra is present, one with a null binder is added, which marks
                  // the intent as a Custom Tabs launch without a bound session.
                  if (!viewIntent.hasExtra("android.support.customtabs.extra.SESSION")) {
                     sessionBundle = new Bundle();
                     sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null);
                     viewIntent.putExtras(sessionBundle);
                  }

                  viewIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                  viewIntent.putExtras(new Bundle());
                  viewIntent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                  int sdkInt = Build.VERSION.SDK_INT;
                  String language = app.web.CustomTabLocale.defaultLanguageTag();
                  // The Accept-Language header is added only when the default language tag is
                  // non-empty and the headers bundle does not already hold one.
                  if (!TextUtils.isEmpty(language)) {
                     Bundle headers;
                     if (viewIntent.hasExtra("com.android.browser.headers")) {
                        headers = viewIntent.getBundleExtra("com.android.browser.headers");
                     } else {
                        headers = new Bundle();
                     }

                     if (!headers.containsKey("Accept-Language")) {
                        headers.putString("Accept-Language", language);
                        viewIntent.putExtra("com.android.browser.headers", headers);
                     }
                  }

                  ActivityOptions options;
                  // On API 34 and up, the start options turn off sharing this app's identity with
                  // the browser; on older versions no options bundle is passed.
                  if (sdkInt >= 34) {
                     options = ActivityOptions.makeBasic();
                     options.setShareIdentityEnabled(false);
                  } else {
                     options = null;
                  }

                  Bundle startOptions;
                  if (options != null) {
                     startOptions = options.toBundle();
                  } else {
                     startOptions = null;
                  }

                  viewIntent.setPackage(browserPackage);

                  try {
                     viewIntent.setData(targetUri);
                     // Both branches return "opened" once startActivity returns, and "no-handler"
                     // when no activity takes the intent.
                     homeActivity.startActivity(viewIntent, startOptions);
                     return "opened";
                  } catch (ActivityNotFoundException e) {
                     return "no-handler";
                  }
               } else {
                  try {
                     Intent browseIntent = new Intent("android.intent.action.VIEW", targetUri);
                     // Without Custom Tabs, any browsable VIEW handler may open the link.
                     browseIntent.addCategory("android.intent.category.BROWSABLE");
                     homeActivity.startActivity(browseIntent);
                     return "opened";
                  } catch (ActivityNotFoundException e) {
                     return "no-handler";
                  }
               }
            }
            default: {
               Runnable task = (Runnable)arg;
               kotlin.jvm.internal.Intrinsics.checkNotNullParameter(task, "task");
               // Any pending posts of the given Runnable on mainHandler are cancelled.
               this.host.mainHandler.removeCallbacks(task);
               return kotlin.Unit.INSTANCE;
            }
         }
      } catch (Throwable thrown) {
         // Whatever was thrown, checked or not, propagates as it is instead of being wrapped.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to the unchecked type T lets a checked Throwable leave a method that declares none;
    * the RuntimeException return type is never produced, and only lets callers write throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
