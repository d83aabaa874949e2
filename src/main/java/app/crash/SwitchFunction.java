/*
 * Packs several unrelated callbacks into one Function1, chosen by kind and run on the two stored
 * operands: 0 removes a posted runnable, 1 appends a crash event to a JSON log, 2 rebuilds
 * launcher shortcut state from layout tiles, 3 and 4 pass a media session or search result to
 * their controllers, 5 computes a track sort key, and any other kind unlocks a mutex. Each branch
 * casts first, second and arg to fixed types, so a mismatched construction fails with a
 * ClassCastException only when invoke runs, not when the object is built. Branches 2 and 5 return
 * a computed value, and all the others return Unit.
 */
package app.crash;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArrayDeque;

import app.launch.AppStateUtils;
import app.launch.CachedApp;
import app.launch.InstalledApp;
import app.launch.LauncherShortcutState;
import app.launch.LayoutSyncer;
import app.launch.LayoutTile;

import app.media.QueueTrack;
import app.media.MediaSessionWrapper;
import app.media.MusicController;
import app.media.PendingRequestState;
import app.media.PendingTrackRequest;
import app.media.AudibleController;
import app.media.SearchResult;
import app.media.TrackInfo;
import app.media.TrackMapper;

import kotlin.Unit;

import norlelia.PreferenceStore;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;


import kotlin.text.StringsKt;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * kind selects a branch of invoke, and first and second hold that branch's operands. The casts in
 * each case must match what the constructor was given.
 */
public final class SwitchFunction implements Function1 {
    /**
     * Read by invoke to pick a branch; values outside 0 to 5 fall to the default mutex-unlock
     * branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Crash-log form: kind is fixed at 1, and source names the crash while detail, which may be
     * null, is appended after an @ when present.
     */
    public SwitchFunction(PreferenceStore store, String source, String detail) {
        this.kind = 1;
        this.first = source;
        this.second = detail;
    }

    public SwitchFunction(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            Object detailSuffix;
            Unit done = Unit.INSTANCE;
            Object first = this.first;
            Object second = this.second;
            switch (this.kind) {
                case 0:
                    Throwable unusedCause = (Throwable) arg;
                    ((HandlerScheduler) first).handler.removeCallbacks((Runnable) second);
                    break;
                case 1:
                    JSONObject json = (JSONObject) arg;
                    Intrinsics.checkNotNullParameter(json, "json");
                    // Starts a fresh array when the log has no shellEvents key yet, so the first
                    // crash creates it.
                    JSONArray events = json.optJSONArray("shellEvents");
                    if (events == null) {
                        events = new JSONArray();
                    }
                    // Each entry records the time, the crash text and false home and assistant
                    // flags; for source "oom" and detail "main" the event reads crash:oom@main,
                    // and with a null detail it reads crash:oom.
                    JSONObject event = new JSONObject().put("at", PreferenceStore.nowIso());
                    String detail = (String) second;
                    if (detail != null) {
                        detailSuffix = "@".concat(detail);
                    } else {
                        detailSuffix = "";
                    }
                    events.put(event.put("event", "crash:" + ((String) first) + detailSuffix).put("home", false).put("assistant", false));
                    // Drops entries from the front until 30 remain, so the log keeps the newest
                    // 30; with 30 stored, adding one gives 31 and a single removal.
                    while (events.length() > 30) {
                        events.remove(0);
                    }
                    // Puts the array back in case it was newly created; json is changed in place
                    // and the branch returns Unit.
                    json.put("shellEvents", events);
                    break;
                case 2:
                    LauncherShortcutState launcherShortcutState = (LauncherShortcutState) arg;
                    Intrinsics.checkNotNullParameter(launcherShortcutState, "it");
                    // Maps a package name to an InstalledApp; a null result sends the tile down
                    // the get: path.
                    kotlin.jvm.functions.Function1 resolver = ((LayoutSyncer) second).resolver;
                    List tiles = (List) first;
                    ArrayList tileKeys = new ArrayList();
                    LinkedHashMap cachedApps = new LinkedHashMap();
                    LinkedHashMap pendingLabels = new LinkedHashMap();
                    Iterator it = tiles.iterator();
                    while (true) {
                        // Collects up to 60 distinct keys from tiles with valid packages.
                        // Installed apps become "app:<key>" with a CachedApp entry. Other tiles
                        // become "get:<package>" with a sanitized label.
                        if (it.hasNext()) {
                            LayoutTile layoutTile = (LayoutTile) it.next();
                            if (AppStateUtils.isValidPackage(layoutTile.packageName)) {
                                String packageName = layoutTile.packageName;
                                InstalledApp installed = (InstalledApp) resolver.invoke(packageName);
                                String key = installed != null ? "app:" + installed.key : "get:".concat(packageName);
                                if (installed != null) {
                                    String component = installed.component.flattenToString();
                                    Intrinsics.checkNotNullExpressionValue(component, "flattenToString(...)");
                                    cachedApps.put(installed.key, new CachedApp(installed.userSerial, installed.key, component, installed.label));
                                } else {
                                    pendingLabels.put(packageName, AppStateUtils.sanitizeLabel(layoutTile.label, packageName));
                                }
                                // A key is listed once even if several tiles map to it, but its
                                // CachedApp or label entry is still rewritten, so the last such
                                // tile wins.
                                if (!tileKeys.contains(key)) {
                                    tileKeys.add(key);
                                }
                                // The cap is checked after each valid tile, so at most 60 keys are
                                // gathered, and later tiles are not read and add no apps or
                                // labels.
                                if (tileKeys.size() >= 60) {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    // Tile keys are handed out in tile order to fill the replaceable slots of the
                    // saved order.
                    ArrayDeque deque = new ArrayDeque(tileKeys);
                    ArrayList order = new ArrayList();
                    for (String slot : (List<String>) launcherShortcutState.order) {
                        // A saved slot stays in place when it is neither app: nor get:, or when it
                        // is an app: slot for a role key; other app: and get: slots are replaced
                        // by the next tile key, or dropped once tile keys run out. Example: order
                        // [x, app:a, get:b] with tile keys [app:c, get:d, app:e], where a is not a
                        // role key, gives [x, app:c, get:d], and appending the leftover gives [x,
                        // app:c, get:d, app:e].
                        if ((!StringsKt.startsWith(slot, "app:", false) || AppStateUtils.roleKeys.contains(StringsKt.removePrefix(slot, "app:"))) && !StringsKt.startsWith(slot, "get:", false)) {
                            order.add(slot);
                        } else if (!deque.isEmpty()) {
                            order.add(deque.removeFirst());
                        }
                    }
                    // Tile keys left over after every slot is filled go to the end.
                    order.addAll(deque);
                    Iterable<String> orderItems = order;
                    // Names are taken from the full new order, before the 200 cap, including role
                    // slots kept in place.
                    ArrayList appKeys = new ArrayList();
                    for (String item : orderItems) {
                        if (StringsKt.startsWith(item, "app:", false)) {
                            appKeys.add(item);
                        }
                    }
                    Iterable<String> appKeyItems = appKeys;
                    ArrayList appNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(appKeyItems, 10));
                    for (String appKey : appKeyItems) {
                        appNames.add(StringsKt.removePrefix(appKey, "app:"));
                    }
                    Set keys = CollectionsKt.toSet(appNames);
                    // Only saved apps still referenced by an app: key in the new order survive;
                    // fresh CachedApp entries then overwrite them.
                    AbstractMap keptApps = new LinkedHashMap();
                    for (Map.Entry entry : ((Map<?, ?>) launcherShortcutState.apps).entrySet()) {
                        if (keys.contains((String) entry.getKey())) {
                            keptApps.put(entry.getKey(), entry.getValue());
                        }
                    }
                    AbstractMap apps = new LinkedHashMap(keptApps);
                    apps.putAll(cachedApps);
                    // Only the first 200 order entries are stored, while apps was filtered against
                    // the full order, so an app whose key falls beyond 200 keeps its entry.
                    return LauncherShortcutState.copy(launcherShortcutState, false, CollectionsKt.take(order, 200), apps, null, pendingLabels, false, null, null, false, null, 1001);
                case 3:
                    MediaSessionWrapper mediaSessionWrapper = (MediaSessionWrapper) arg;
                    MusicController musicController = (MusicController) first;
                    PendingRequestState pendingRequestState = (PendingRequestState) second;
                    // A null session skips the browser hand-off, but advance still runs, so the
                    // pending request moves on either way.
                    if (mediaSessionWrapper != null) {
                        musicController.setBrowserSession(mediaSessionWrapper);
                        pendingRequestState.usedBrowser = true;
                    }
                    musicController.advance(pendingRequestState);
                    break;
                case 4:
                    SearchResult result = (SearchResult) arg;
                    AudibleController coordinator = (AudibleController) first;
                    PendingTrackRequest request = (PendingTrackRequest) second;
                    // Identity check: a result for a request that has since been replaced is
                    // dropped without touching the controller.
                    if (coordinator.pendingRequest == request) {
                        if (result == null) {
                            coordinator.handleMissing(request);
                        } else {
                            coordinator.lastResult = result;
                            // lastResult is set before cachedResult is asked, and a non-null
                            // cached value goes to complete in place of the fresh result.
                            SearchResult cached = coordinator.cachedResult();
                            coordinator.complete(request, cached != null ? cached : result, "browser-search");
                        }
                    }
                    break;
                case 5:
                    QueueTrack cachedItem = (QueueTrack) arg;
                    Intrinsics.checkNotNullParameter(cachedItem, "it");
                    TrackInfo info = (TrackInfo) second;
                    String title = info.title;
                    String artist = info.artist;
                    ((TrackMapper) first).getClass();
                    return TrackMapper.sortKey(cachedItem, title, artist, info.album);
                default:
                    Throwable unusedFailure = (Throwable) arg;
                    // Throws NullPointerException if second is null, before the mutex in first is
                    // unlocked with a null owner.
                    second.getClass();
                    ((kotlinx.coroutines.sync.MutexImpl) first).unlock(null);
                    break;
            }
            return done;
        } catch (Throwable thrown) {
            // rethrow never returns; the throw form only lets the compiler see the catch block end
            // abruptly.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original throwable propagates as is.
        throw (T) thrown;
    }
}
