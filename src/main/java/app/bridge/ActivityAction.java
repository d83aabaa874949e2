/*
 * Packs many of the home activity's zero-argument callbacks into one class, with each instance
 * fixed to the kind chosen at construction. invoke switches on that kind. Some kinds build
 * collaborators such as the music controller, the layout syncer or the offline interceptors.
 * Others post work to the UI thread, queue background syncs, or return state for the page as JSON
 * or booleans. Kind 8 creates kinds 30 to 32 as the suppliers each offline interceptor calls. Any
 * exception, checked or not, leaves invoke unwrapped.
 */
package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;

import app.alarms.AlarmSync;
import app.offline.OfflineSyncScheduler;
import app.launch.AppLookup;
import app.launch.DefaultAppsManager;
import app.launch.LayoutSyncer;
import app.launch.ServiceConfigFactory;
import app.launch.LayoutSyncTrigger;
import app.media.AppleBrowserHolder;
import app.media.AudibleController;
import app.media.DisconnectAction;
import app.media.MusicController;
import app.media.SetupAction;
import app.media.SourceProbe;
import app.offline.OfflineCacheHub;
import app.offline.OfflineRequestInterceptor;
import app.update.UpdateManager;
import handoff.HomeHandoff;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.bridge.ServerOrigin;
import net.raldatix.rundellos.ui.home.HomeActivity;
import reminders.ReminderScheduler;
import server.ServerRegistry;

import org.json.JSONObject;

/**
 * The home screen's callbacks without arguments; {@link #kind} selects which one runs. Kinds 15 to
 * 29 answer the page bridge, the lower ones build the activity's lazy collaborators.
 */
public final class ActivityAction extends BridgeAction implements kotlin.jvm.functions.Function0, ValueSupplier {
    /**
     * Fixed at construction. A value with no case makes invoke throw IllegalArgumentException.
     */
    public final int kind;

    public ActivityAction(HomeActivity activity, int kind) {
        super(activity);
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Both interfaces run the same switch, so a supplier and a Kotlin function built with one
        // kind behave alike.
        return invoke();
    }

    @Override
    public Object invoke() {
        try {
            HomeActivity activity = this.target;
            Context appContext = activity.getApplicationContext();
            switch (kind) {
                case 2:
                    return ServerRegistry.INSTANCE.knownServers(activity);
                case 4: {
                    // One controller serves every home instance; the first one builds it.
                    MusicController existing = MusicController.Companion.getInstance();
                    if (existing != null) {
                        return existing;
                    }
                    // The connect and disconnect actions both receive this one holder, so they act
                    // on the same browser connection.
                    AppleBrowserHolder holder = new AppleBrowserHolder(appContext);
                    MusicController controller = new MusicController(appContext, new SourceProbe(appContext, 1),
                            new SetupAction(1, holder, AppleBrowserHolder.class, "connect", "connect(Lkotlin/jvm/functions/Function1;)V", 0, 0),
                            new DisconnectAction(0, holder, AppleBrowserHolder.class, "disconnect", "disconnect()V", 0, 0));
                    // The controller is stored before it is returned, so later kind-4 calls reuse
                    // it instead of building another.
                    MusicController.Companion.setInstance(controller);
                    return controller;
                }
                case 5:
                    return new AudibleController(appContext);
                case 6:
                    return new DefaultAppsManager(appContext);
                case 7: {
                    // Shares the launcher state store with the apps manager.
                    DefaultAppsManager manager = (DefaultAppsManager) activity.appsManagerProvider.getValue();
                    // Takes the manager from the activity's provider rather than building one, so
                    // the syncer works on the same state store and store opener as the apps panel.
                    LayoutSyncer syncer = new LayoutSyncer(manager.stateStore, new AppLookup(manager, 0), manager.storeOpener,
                            Executors.newSingleThreadExecutor(), new HomeSink(activity, 12), new HomeSink(activity, 14),
                            new HomeActionHandler(activity, 24), new HomeSink(activity, 15));
                    // Tile changes push the layout; a suggestions change asks for a sync.
                    manager.afterChange = new LayoutSyncTrigger(syncer, 0);
                    manager.afterRefresh = new LayoutSyncTrigger(syncer, 1);
                    return syncer;
                }
                case 8: {
                    // One interceptor per trusted origin, matched on its host and port.
                    List<OfflineRequestInterceptor> interceptors = new ArrayList<>();
                    for (ServerOrigin server : ServerRegistry.INSTANCE.knownServers(activity)) {
                        URI uri = new URI(server.url);
                        int port = uri.getPort() == -1 ? 443 : uri.getPort();
                        // Each interceptor gets its own kind 30, 31 and 32 actions, which supply
                        // the offline cache, the offline flag and the saved podcast list.
                        interceptors.add(new OfflineRequestInterceptor(server.host, port,
                                new ActivityAction(activity, 30), new ActivityAction(activity, 31), new ActivityAction(activity, 32)));
                    }
                    return interceptors;
                }
                case 9:
                    // Offline listeners are called from the sync worker.
                    activity.runOnUiThread(new HomeRunnable(activity, 12));
                    return kotlin.Unit.INSTANCE;
                case 10:
                    // Only starts the camera permission request. The answer arrives later through
                    // the launcher's callback.
                    activity.cameraPermissionLauncher.launch("android.permission.CAMERA");
                    return kotlin.Unit.INSTANCE;
                case 11:
                    return activity.homeServer;
                case 15:
                    // runOnUiThread runs the runnable at once when called on the main thread and
                    // posts it otherwise. The update state JSON is read after that call.
                    activity.runOnUiThread(new HomeRunnable(activity, 9));
                    return UpdateManager.INSTANCE.getCurrentState().toJson();
                case 16: {
                    // The page records the dictation itself, so wake listening holds off meanwhile,
                    // and a command handed to the home screen's microphone has been taken over.
                    Runnable handedOff = HomeHandoff.callback;
                    // The callback is read and then cleared, so a handed-off callback runs only
                    // once even if this kind is called again.
                    HomeHandoff.callback = null;
                    if (handedOff != null) {
                        activity.runOnUiThread(handedOff);
                    }
                    return new ServiceConfigFactory(4).invoke();
                }
                case 17:
                    return new ServiceConfigFactory(5).invoke();
                case 18:
                    activity.runOnUiThread(new HomeRunnable(activity, 7));
                    return kotlin.Unit.INSTANCE;
                case 19: {
                    SharedPreferences prefs = appContext.getSharedPreferences("reminders", Context.MODE_PRIVATE);
                    // Missing preferences read as false, so a fresh install reports reminders off
                    // and the notification permission not yet asked.
                    return new JSONObject().put("enabled", prefs.getBoolean("enabled", false))
                            .put("notificationsEnabled", NotificationManagerCompat.from(appContext).areNotificationsEnabled())
                            .put("askedNotificationPermission", prefs.getBoolean("askedNotificationPermission", false))
                            .toString();
                }
                case 20:
                    return activity.buildNativeStatus();
                case 21:
                    activity.runOnUiThread(new HomeRunnable(activity, 8));
                    return kotlin.Unit.INSTANCE;
                case 22:
                    ReminderScheduler.scheduleOnce(appContext);
                    return kotlin.Unit.INSTANCE;
                case 23:
                    // Queues an immediate alarm sync that waits for a connected network and
                    // replaces one still pending.
                    AlarmSync.scheduleOnce(appContext);
                    return kotlin.Unit.INSTANCE;
                case 24:
                    OfflineSyncScheduler.schedule(appContext, true);
                    return kotlin.Unit.INSTANCE;
                case 25:
                    return activity.buildOfflineState();
                case 26:
                    return activity.nowPlayingJson;
                case 27:
                    // The bridge answers only while the WebView shows a trusted page.
                    return Boolean.valueOf(activity.isTrustedUrl(activity.currentUrl));
                case 28:
                    // True only when the main-thread call returns the string ok. Any other value,
                    // including null, gives false.
                    return Boolean.valueOf("ok".equals(activity.callOnMainThread("timeout", new MediaControlTask(0, "pause", activity))));
                case 29:
                    activity.runOnUiThread(new HomeRunnable(activity, 10));
                    return kotlin.Unit.INSTANCE;
                case 30:
                    return OfflineCacheHub.INSTANCE.getCache(appContext);
                case 31:
                    return Boolean.valueOf(OfflineCacheHub.isOffline(appContext));
                case 32: {
                    // The last podcast list fetched, kept for offline use.
                    File saved = new File(new File(appContext.getFilesDir(), "offline"), "podcasts-last.json");
                    // Returns null when no list has been saved, otherwise the file's text read as
                    // UTF-8.
                    return saved.isFile() ? kotlin.io.FilesKt.readText(saved, kotlin.text.Charsets.UTF_8) : null;
                }
                default:
                    throw new IllegalArgumentException("unknown kind " + kind);
            }
        } catch (Throwable th) {
            // Rethrows the original throwable without wrapping, so checked exceptions such as
            // URISyntaxException from kind 8 reach the caller unchanged. The throw keyword only
            // satisfies the compiler.
            throw sneakyThrow(th);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and never checked, so any throwable passes through and is
        // thrown. The method never returns normally.
        throw (T) thrown;
    }
}
