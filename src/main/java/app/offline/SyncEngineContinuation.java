package app.offline;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Suspend body for [OfflineSyncEngine.sync].
 */
public final class SyncEngineContinuation extends ContinuationImpl {
    /**
     * The saved fields keep sync's local state across a suspension.
     */
    public OfflineSyncEngine savedOuter;
    public Object savedValue;
    public Map savedMap;
    public List savedList;
    public HashMap savedHashMap;
    public Set savedSet;
    public ArrayList savedArrayList;
    public Iterator savedIterator;
    public String owner;
    public OfflineKey key;
    public int savedIndex;
    public int savedTotal;
    public Object result;
    public int labelBits;
    public final OfflineSyncEngine outer;

    public SyncEngineContinuation(OfflineSyncEngine engine, Continuation completion) {
        super(completion);
        this.outer = engine;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        this.result = outcome;
        // Setting the sign bit before re-entering sync with this object marks the call as a
        // resumption carrying result.
        this.labelBits |= Integer.MIN_VALUE;
        return this.outer.sync(null, this);
    }
}
