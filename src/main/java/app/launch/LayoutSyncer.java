/*
 * Keeps the launcher layout in the preference store in step with a copy kept per person on the
 * server. requestSync gives a LayoutSyncTask to the executor, and the syncing flag, guarded by
 * lock, stops a second one from being submitted. sync first runs AppStateUtils.resolveGetKeys with
 * the resolver, then chooses a person, pushes dirty local edits, fetches the server layout, and
 * then seeds, merges or adopts it. fetchLayout and pushLayout share the session from
 * sessionProvider and turn every failure into null or false, so sync returns and leaves the state
 * as it was.
 */
package app.launch;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.HomeActionHandler;
import app.bridge.LayoutSource;
import app.bridge.PersonProvider;
import app.bridge.SyncListener;
import kotlin.collections.CollectionsKt;
import app.core.MultiAdapter;
import app.crash.SwitchFunction;
import util.HexFormatter;
import okhttp3.RequestBody;
import okhttp3.Request;
import api.ApiClient;
import api.ApiResult;
import api.ApiSuccess;
import api.DeviceCredentials;
import api.MediaTypes;
import api.NoSession;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import norlelia.PreferenceStore;

/**
 * 起動レイアウトのサーバー同期
 */
public final class LayoutSyncer {

    public final PreferenceStore store;
    public final kotlin.jvm.functions.Function1 resolver;
    public final StoreOpener sessionProvider;
    public final ExecutorService executor;

    public final PersonProvider personSource;
    public final LayoutSource scheduler;
    public final HomeActionHandler canceller;
    public final SyncListener listener;
    /**
     * lock guards syncing and rerunRequested: syncing is true once requestSync claims the slot,
     * and rerunRequested records calls that arrived while it was set.
     */
    public final Object lock;
    public boolean rerunRequested;
    public boolean syncing;
    public final LayoutSyncTask syncTask;

    public LayoutSyncer(
            PreferenceStore store,
            kotlin.jvm.functions.Function1 resolver,
            StoreOpener sessionProvider,
            ExecutorService executor,
            PersonProvider personSource,
            LayoutSource scheduler,
            HomeActionHandler canceller,
            SyncListener listener) {
        Intrinsics.checkNotNullParameter(store, "store");
        this.store = store;
        this.resolver = resolver;
        this.sessionProvider = sessionProvider;
        this.executor = executor;
        this.personSource = personSource;
        this.scheduler = scheduler;
        this.canceller = canceller;
        this.listener = listener;
        this.lock = new Object();
        this.syncTask = new LayoutSyncTask(this, 0);
    }

    /** 並び順を更新し、order・pending・apps のいずれかが変わったら通知する */
    public final void updateOrder(List tiles) {
        // The snapshots taken before and after are compared only on order, pending and apps, so an
        // update that changes only dirty, revisions or other fields does not call the listener.
        LauncherShortcutState before = store.snapshot();
        store.update(new SwitchFunction(tiles, 2, this));
        LauncherShortcutState after = store.snapshot();
        if (!Intrinsics.areEqual(after.order, before.order) ||
                !Intrinsics.areEqual(after.pending, before.pending) ||
                !Intrinsics.areEqual(after.apps, before.apps)) {
            this.listener.onChanged();
        }
    }

    /**
     * Prefers the person already saved in the state, then the provider's value, and either must
     * match personPattern. Any exception, including one from the provider, yields null, which
     * makes sync return quietly.
     */
    public final String resolvePerson() {
        try {
            String stored = store.snapshot().syncPerson;
            if (stored != null && AppStateUtils.personPattern.matches(stored)) {
                return stored;
            }
            String person = (String) personSource.provide();
            if (person != null && AppStateUtils.personPattern.matches(person)) {
                return person;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * サーバーから layout を取得。
     * 
     * @return null = 失敗、target が null = サーバー未設定、それ以外 = 取得済み
     */
    public final MultiAdapter fetchLayout(String person) {
        Pair result = this.sessionProvider.currentSession();
        ApiResult response;
        // Without a session the response is NoSession, which is not ApiSuccess, so the method
        // returns null just as it does for a failed request.
        if (result == null) {
            response = NoSession.INSTANCE;
        } else {
            ApiClient client = (ApiClient) result.getFirst();
            DeviceCredentials credential = (DeviceCredentials) result.getSecond();
            client.getClass();
            Intrinsics.checkNotNullParameter(credential, "credential");
            Request.Builder request = new Request.Builder();
            // person goes into the query unchanged; resolvePerson has already checked it against
            // personPattern.
            request.url(credential.baseUrl + "/api/android/launcher-layout?person=" + person);
            request.header("Authorization", credential.authorizationHeader());
            request.header("X-Agent-Kit-App-Version", client.appVersion);
            request.get();
            response = client.execute(request.build(), new HexFormatter(10));
        }
        if (response instanceof ApiSuccess) {
            try {
                String body = (String) ((ApiSuccess) response).body;
                // A success body that parseLayout throws on is reported as a failure (null), not
                // as an unconfigured server.
                return new MultiAdapter(18, AppStateUtils.parseLayout(body));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /** 現在のタイル列を person に push。成功したら true */
    public final boolean pushLayout(String person) throws JSONException {
        // The tiles list built here is both sent and later recorded with the revision, so the
        // stored record matches what was pushed even if the store changes during the request.
        LauncherShortcutState shortcutState = store.snapshot();
        List tiles = AppStateUtils.buildLayoutTiles(shortcutState);
        JSONArray jsonTiles = new JSONArray();
        for (Object item : tiles) {
            LayoutTile tileData = (LayoutTile) item;
            JSONObject json = new JSONObject();
            json.put("packageName", tileData.packageName);
            json.put("label", tileData.label);
            jsonTiles.put(json);
        }
        // A JSONException raised while building the body reaches the caller and is not turned into
        // false.
        Pair result = this.sessionProvider.currentSession();
        ApiResult response;
        if (result == null) {
            response = NoSession.INSTANCE;
        } else {
            ApiClient client = (ApiClient) result.getFirst();
            DeviceCredentials credential = (DeviceCredentials) result.getSecond();
            client.getClass();
            Intrinsics.checkNotNullParameter(credential, "credential");
            JSONObject body = new JSONObject();
            body.put("person", person);
            body.put("tiles", jsonTiles);
            String bodyStr = body.toString();
            Intrinsics.checkNotNullExpressionValue(bodyStr, "toString(...)");
            // The PUT body has the form {"person": ..., "tiles": [{"packageName", "label"}, ...]}.
            RequestBody requestBody = RequestBody.create(bodyStr, MediaTypes.JSON);
            Request.Builder request = new Request.Builder();
            request.url(credential.baseUrl + "/api/android/launcher-layout");
            request.header("Authorization", credential.authorizationHeader());
            request.header("X-Agent-Kit-App-Version", client.appVersion);
            request.method("PUT", requestBody);
            response = client.execute(request.build(), new HexFormatter(11));
        }
        // The response is parsed only to read its revision; a null parse or any exception returns
        // false and leaves the store untouched.
        if (response instanceof ApiSuccess) {
            int revision;
            try {
                String body = (String) ((ApiSuccess) response).body;
                Layout parsedLayout = AppStateUtils.parseLayout(body);
                if (parsedLayout == null) return false;
                revision = parsedLayout.revision;
            } catch (Exception e) {
                return false;
            }
            // The store changes only after a revision has been parsed, and it is given the pushed
            // tiles, the person and that revision.
            store.update(new RevisionUpdate(tiles, person, revision));
            return true;
        }
        return false;
    }

    /** 同期本体（提供元を見て差分を同期）。セッション無しなら静かに戻る */
    public final void sync() throws JSONException {
        // The get-key pass runs as load, transform, compare and save while holding the store's
        // monitor, so another writer synchronized on store cannot slip in between, and an
        // unchanged result is not written back.
        synchronized (store) {
            LauncherShortcutState beforePoll = store.load();
            LauncherShortcutState afterPoll = AppStateUtils.resolveGetKeys(beforePoll, this.resolver);
            if (!Intrinsics.areEqual(afterPoll, beforePoll)) {
                store.save(afterPoll);
            }
        }
        // The decisions below read this snapshot, which is taken after the get-key pass but before
        // syncPerson is saved.
        LauncherShortcutState current = store.snapshot();
        if (current.keepOwnLayout) return;
        String person = resolvePerson();
        if (person == null) return;
        // A newly resolved person is saved with copy mask 959, which sets every bit except 64, so
        // syncPerson is the only field that changes.
        if (!Intrinsics.areEqual(current.syncPerson, person)) {
            synchronized (store) {
                LauncherShortcutState storedSnapshot = store.load();
                LauncherShortcutState personSnapshot = LauncherShortcutState.copy(storedSnapshot, false, null, null,
                        null, null, false, person, null, false, null, 959);
                if (!Intrinsics.areEqual(personSnapshot, storedSnapshot)) {
                    store.save(personSnapshot);
                }
            }
        }

        // applied is read once from this snapshot and chooses the phase below, even after current
        // is refreshed.
        String applied = current.appliedPerson;

        // dirty なら先に push
        if (current.dirty && applied != null) {
            // A failed push ends the whole sync, so local edits that were not pushed are not
            // replaced by a fetched layout.
            if (!pushLayout(applied)) return;
            current = store.snapshot();
        }

        if (applied == null) {
            // 初回フェーズ
            MultiAdapter fetchResult = fetchLayout(person);
            if (fetchResult == null) return;
            Layout layout = (Layout) fetchResult.target;
            if (layout == null) {
                // サーバー未設定 → 自分のタイル列を seed
                if (pushLayout(person)) {
                    synchronized (store) {
                        LauncherShortcutState currentSnapshot = store.load();
                        LauncherShortcutState appliedSnapshot = LauncherShortcutState.copy(currentSnapshot, false, null,
                                null, null, null, false, null, null, false, person, 511);
                        if (!Intrinsics.areEqual(appliedSnapshot, currentSnapshot)) {
                            store.save(appliedSnapshot);
                        }
                    }
                }
                return;
            }
            // 既存レイアウトを取り込み + 漏れタイルを末尾追補（60 制限）
            List serverTiles = layout.tiles;
            List localTiles = AppStateUtils.buildLayoutTiles(store.snapshot());
            ArrayList serverPackages = new ArrayList(CollectionsKt.collectionSizeOrDefault(serverTiles, 10));
            for (Object tile : serverTiles) {
                serverPackages.add(((LayoutTile) tile).packageName);
            }
            Set serverPackageSet = CollectionsKt.toSet(serverPackages);
            ArrayList missingTiles = new ArrayList();
            for (Object missingElement : localTiles) {
                if (!serverPackageSet.contains(((LayoutTile) missingElement).packageName)) {
                    missingTiles.add(missingElement);
                }
            }
            List merged = CollectionsKt.take(CollectionsKt.plus(serverTiles, missingTiles), 60);
            // The merged order is stored before the push, because pushLayout builds its tiles from
            // the stored snapshot.
            updateOrder(merged);
            if (pushLayout(person)) {
                synchronized (store) {
                    LauncherShortcutState currentSnapshot = store.load();
                    LauncherShortcutState appliedSnapshot = LauncherShortcutState.copy(currentSnapshot, false, null,
                            null, null, null, false, null, null, false, person, 511);
                    if (!Intrinsics.areEqual(appliedSnapshot, currentSnapshot)) {
                        store.save(appliedSnapshot);
                    }
                }
            }
        } else {
            // 適用済みフェーズ
            MultiAdapter fetchResult = fetchLayout(person);
            if (fetchResult == null) return;
            boolean changed = !applied.equals(person);
            Layout layout = (Layout) fetchResult.target;

            // A change of person replaces the order with the server tiles, or with an empty list
            // when the server has no layout for the new person, and pushes nothing local.
            if (changed) {
                // 人物が変わった → サーバーのタイル列に差し替え
                List tiles = layout != null ? layout.tiles : CollectionsKt.emptyList();
                updateOrder(tiles);
                store.update(new TileUpdate(layout, person));
            } else if (layout != null) {
                // 同人物 → revision 差でゲーティング
                Integer syncedRevision = (Integer) current.syncedRevisions.get(person);
                if (syncedRevision != null) {
                    int revision = syncedRevision;
                    if (layout.revision == revision) return;
                }
                updateOrder(layout.tiles);
                store.update(new TileUpdate(person, layout));
            }
        }
    }

    /**
     * リクエストごとに最新状態をサーバーと突き合わせ（多重防止）。
     * ロック獲得時は外だし LayoutSyncTask(1) を登録し、既に動作中なら rerunRequested を立てて return。
     * executor の拒否（シャットダウン中など）を安全に無視して同期防止を解く。
     */
    public final void requestSync() {
        // The check and the claim of syncing happen together under lock, so two callers cannot
        // both submit a task.
        synchronized (lock) {
            if (syncing) {
                rerunRequested = true;
                return;
            }
            syncing = true;
        }
        // execute is called outside lock, so the lock is held only for the flag check.
        try {
            executor.execute(new LayoutSyncTask(this, 1));
        } catch (RejectedExecutionException e) {
            // Clearing syncing on rejection stops later calls from only setting rerunRequested
            // when no task was ever submitted; rerunRequested itself is left unchanged.
            synchronized (lock) {
                syncing = false;
            }
        }
    }
}
