package u2;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** A kotlinx MutableStateFlow: c() reads the value, d(v) sets it. */
public final class k {
    public final MutableStateFlow flow;

    public k(Object initialValue) {
        this.flow = StateFlowKt.MutableStateFlow(initialValue);
    }

    public final Object c() {
        return flow.getValue();
    }

    public final void d(Object value) {
        flow.setValue(value);
    }
}
