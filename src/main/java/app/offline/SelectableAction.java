/*
 * A two-argument callback whose selector picks the behaviour. Selector 0 records a download's
 * written and total byte counts for a key in the store's pendingRanges, under the store lock, and
 * then fires the engine's progress callback. Any other selector opens a URL with a hint through
 * DeepLinkOpener, using the server host from the held OpenContext.
 */
package app.offline;

import android.content.Context;

import app.launch.OpenContext;
import kotlin.Pair;
import kotlin.Unit;
import app.launch.DeepLinkOpener;
import kotlin.jvm.functions.Function2;

public final class SelectableAction implements Function2 {
    public final int selector;
    public final Object first;
    public final Object second;

    public SelectableAction(Object first, int selector, Object second) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (selector) {
            case 0: {
                OfflineSyncEngine engine = (OfflineSyncEngine) first;
                OfflineKey key = (OfflineKey) second;
                Long written = (Long) obj;
                Long total = (Long) obj2;
                OfflineStore store = engine.offlineStore;
                synchronized (store.lock) {
                    // The pair is replaced on every report, so only the latest progress for each
                    // key is kept.
                    store.pendingRanges.put(key, new Pair(written, total));
                }
                engine.onProgress.invoke();
                return Unit.INSTANCE;
            }
            default: {
                String url = (String) obj;
                String hint = (String) obj2;
                return new DeepLinkOpener((Context) first).openLink(url, hint, ((OpenContext) second).serverHost);
            }
        }
    }
}
