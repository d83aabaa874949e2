package app.bridge;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;

import app.offline.OfflineSyncScheduler;
import app.media.AppleMusicPlaylist;
import app.launch.DeepLinkOpener;
import app.media.AudibleTitle;
import app.offline.OfflineCacheHub;
import app.offline.OfflineKey;
import app.offline.OfflineStore;
import kotlin.jvm.functions.Function1;
import net.raldatix.rundellos.ui.home.HomeActivity;
import util.AndroidCompat;

/**
 * The home screen's callbacks taking arguments; {@link #kind} selects which one runs. Kind 0 is
 * the console sink for refused paths, kinds 1 to 5 answer the page bridge.
 */
public final class JavascriptSink implements BridgeBiHandler, Function1 {
    public final HomeActivity activity;
    public final int kind;

    public JavascriptSink(HomeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Kind 0: writes the message to the page's console. */
    @Override
    public Object invoke(Object message) {
        String script = "console.warn(" + JSONObject.quote(String.valueOf(message)) + ")";
        Log.w("RaldatixOsSetup", String.valueOf(message));
        activity.runOnUiThread(() -> {
            if (activity.webView != null) {
                activity.webView.evaluateJavascript(script, null);
            }
        });
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object first, Object second) {
        HomeActivity activity = this.activity;
        switch (kind) {
            case 1: {
                // A finished episode leaves the offline cache, and the sync fetches what comes next.
                Context context = activity.getApplicationContext();
                OfflineStore store = OfflineCacheHub.INSTANCE.getCache(context);
                synchronized (store) {
                    store.removeEntry(new OfflineKey("podcast_episode", AndroidCompat.buildEpisodeKey((String) first, (String) second)));
                    store.saveIndex();
                }
                OfflineCacheHub.notifyListeners();
                OfflineSyncScheduler.schedule(context, true);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                AppleMusicPlaylist playlist = (AppleMusicPlaylist) first;
                ResultScriptCallback callback = new ResultScriptCallback(0, (String) second, activity);
                activity.runOnUiThread(() -> activity.getMusicController().play(playlist, callback));
                return kotlin.Unit.INSTANCE;
            }
            case 3:
                return activity.callOnMainThread("timeout", new TrackQueueUpdate(activity, (List) first, ((Boolean) second).booleanValue()));
            case 4: {
                AudibleTitle title = (AudibleTitle) first;
                ResultScriptCallback callback = new ResultScriptCallback(1, (String) second, activity);
                activity.runOnUiThread(() -> activity.getAudibleController().play(title, callback));
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The link goes to another app; links to the own server are refused by the opener.
                ServerOrigin server = activity.homeServer;
                return new DeepLinkOpener(activity).openLink((String) first, (String) second, server != null ? server.host : null);
            }
        }
    }
}
