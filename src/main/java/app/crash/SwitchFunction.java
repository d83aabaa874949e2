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
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The store argument is not kept; this always builds a kind 1 crash-event function.
     */
    public SwitchFunction(PreferenceStore store, String source, String detail) {
        this.kind = 1;
        this.first = source;
        this.second = detail;
    }

    public SwitchFunction(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            Object map;
            Unit done = Unit.INSTANCE;
            Object obj = this.first;
            Object obj2 = this.second;
            switch (this.kind) {
                case 0:
                    Throwable th = (Throwable) arg;
                    ((HandlerScheduler) obj).handler.removeCallbacks((Runnable) obj2);
                    break;
                case 1:
                    JSONObject jSONObject = (JSONObject) arg;
                    Intrinsics.checkNotNullParameter(jSONObject, "json");
                    JSONArray jSONArrayOptJSONArray = jSONObject.optJSONArray("shellEvents");
                    // A missing shellEvents array starts a fresh one.
                    if (jSONArrayOptJSONArray == null) {
                        jSONArrayOptJSONArray = new JSONArray();
                    }
                    JSONObject jSONObjectPut = new JSONObject().put("at", PreferenceStore.nowIso());
                    String str = (String) obj2;
                    if (str != null) {
                        // A null detail gives "crash:<source>"; otherwise the event is
                        // "crash:<source>@<detail>".
                        map = "@".concat(str);
                    } else {
                        map = "";
                    }
                    jSONArrayOptJSONArray.put(jSONObjectPut.put("event", "crash:" + ((String) obj) + map).put("home", false).put("assistant", false));
                    // Keeps only the newest 30 events by dropping from the front.
                    while (jSONArrayOptJSONArray.length() > 30) {
                        jSONArrayOptJSONArray.remove(0);
                    }
                    jSONObject.put("shellEvents", jSONArrayOptJSONArray);
                    break;
                case 2:
                    LauncherShortcutState launcherShortcutState = (LauncherShortcutState) arg;
                    Intrinsics.checkNotNullParameter(launcherShortcutState, "it");
                    kotlin.jvm.functions.Function1 installedApp = ((LayoutSyncer) obj2).resolver;
                    List list = (List) obj;
                    ArrayList arrayList = new ArrayList();
                    LinkedHashMap linkedHashMap = new LinkedHashMap();
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    Iterator it = list.iterator();
                    while (true) {
                        // Collects up to 60 distinct keys from tiles with valid packages.
                        // Installed apps become "app:<key>" with a CachedApp entry. Other tiles
                        // become "get:<package>" with a sanitized label.
                        if (it.hasNext()) {
                            LayoutTile layoutTile = (LayoutTile) it.next();
                            if (AppStateUtils.isValidPackage(layoutTile.packageName)) {
                                String str2 = layoutTile.packageName;
                                InstalledApp cachedApp = (InstalledApp) installedApp.invoke(str2);
                                String str3 = cachedApp != null ? "app:" + cachedApp.key : "get:".concat(str2);
                                if (cachedApp != null) {
                                    String strFlattenToString = cachedApp.component.flattenToString();
                                    Intrinsics.checkNotNullExpressionValue(strFlattenToString, "flattenToString(...)");
                                    linkedHashMap.put(cachedApp.key, new CachedApp(cachedApp.userSerial, cachedApp.key, strFlattenToString, cachedApp.label));
                                } else {
                                    linkedHashMap2.put(str2, AppStateUtils.sanitizeLabel(layoutTile.label, str2));
                                }
                                if (!arrayList.contains(str3)) {
                                    arrayList.add(str3);
                                }
                                if (arrayList.size() >= 60) {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    // The deque takes the collected array directly; an empty list uses the shared
                    // empty array instead.
                    ArrayDeque deque = new ArrayDeque(arrayList);
                    ArrayList arrayList2 = new ArrayList();
                    // Plain entries and allowed app roles keep their place. Every other app: or
                    // get: slot takes the next tile key, or is dropped when none are left, and
                    // leftover keys are appended. Example: order [app:x, get:p, other] with x not
                    // allowed and tiles [app:a, get:b, app:c] gives [app:a, get:b, other, app:c].
                    for (String str4 : (List<String>) launcherShortcutState.order) {
                        if ((!StringsKt.startsWith(str4, "app:", false) || AppStateUtils.roleKeys.contains(StringsKt.removePrefix(str4, "app:"))) && !StringsKt.startsWith(str4, "get:", false)) {
                            arrayList2.add(str4);
                        } else if (!deque.isEmpty()) {
                            arrayList2.add(deque.removeFirst());
                        }
                    }
                    arrayList2.addAll(deque);
                    Iterable<String> iterable = arrayList2;
                    ArrayList arrayList3 = new ArrayList();
                    for (String str5 : iterable) {
                        if (StringsKt.startsWith(str5, "app:", false)) {
                            arrayList3.add(str5);
                        }
                    }
                    Iterable<String> iterable2 = arrayList3;
                    ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                    for (String str6 : iterable2) {
                        arrayList4.add(StringsKt.removePrefix(str6, "app:"));
                    }
                    Set keys = CollectionsKt.toSet(arrayList4);
                    // Only saved apps still referenced by an app: key in the new order survive;
                    // fresh CachedApp entries then overwrite them.
                    AbstractMap linkedHashMap3 = new LinkedHashMap();
                    for (Map.Entry entry : ((Map<?, ?>) launcherShortcutState.apps).entrySet()) {
                        if (keys.contains((String) entry.getKey())) {
                            linkedHashMap3.put(entry.getKey(), entry.getValue());
                        }
                    }
                    AbstractMap linkedHashMap4 = new LinkedHashMap(linkedHashMap3);
                    linkedHashMap4.putAll(linkedHashMap);
                    // The new order is capped at 200 entries.
                    return LauncherShortcutState.copy(launcherShortcutState, false, CollectionsKt.take(arrayList2, 200), linkedHashMap4, null, linkedHashMap2, false, null, null, false, null, 1001);
                case 3:
                    MediaSessionWrapper mediaSessionWrapper = (MediaSessionWrapper) arg;
                    MusicController musicController = (MusicController) obj;
                    PendingRequestState pendingRequestState = (PendingRequestState) obj2;
                    // A null session keeps the previous one and leaves the request not done;
                    // advance runs either way.
                    if (mediaSessionWrapper != null) {
                        musicController.setBrowserSession(mediaSessionWrapper);
                        pendingRequestState.usedBrowser = true;
                    }
                    musicController.advance(pendingRequestState);
                    break;
                case 4:
                    SearchResult result = (SearchResult) arg;
                    AudibleController coordinator = (AudibleController) obj;
                    PendingTrackRequest request = (PendingTrackRequest) obj2;
                    // A result for a request that is no longer the pending one is ignored.
                    if (coordinator.pendingRequest == request) {
                        if (result == null) {
                            coordinator.handleMissing(request);
                        } else {
                            coordinator.lastResult = result;
                            // A cached result takes precedence over the one just received, but the
                            // received one is still stored in lastResult first.
                            SearchResult cached = coordinator.cachedResult();
                            coordinator.complete(request, cached != null ? cached : result, "browser-search");
                        }
                    }
                    break;
                case 5:
                    QueueTrack cachedItem = (QueueTrack) arg;
                    Intrinsics.checkNotNullParameter(cachedItem, "it");
                    TrackInfo info = (TrackInfo) obj2;
                    String str7 = info.title;
                    String str8 = info.artist;
                    ((TrackMapper) obj).getClass();
                    return TrackMapper.sortKey(cachedItem, str7, str8, info.album);
                default:
                    Throwable th2 = (Throwable) arg;
                    obj2.getClass();
                    ((kotlinx.coroutines.sync.MutexImpl) obj).unlock(null);
                    break;
            }
            return done;
        } catch (Throwable thrown) {
            // Checked exceptions pass through unwrapped, so callers see the original type.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
