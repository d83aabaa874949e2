package app.wake;

import kotlin.jvm.functions.Function1;
import runtime.GateSignal;

public final class GateCallback implements Function1 {

    public GateCallback(WakeDetector detector, InstallAction state, GateSignal config) {
        this.owner = detector;
        this.state = state;
        this.config = config;
    }

    public final WakeDetector owner;
    public final InstallAction state;
    public final GateSignal config;

    @Override
    public final Object invoke(Object f) {
        float score = (Float) f;
        this.owner.getClass();
        InstallAction st = this.state;
        // After a trigger, the next cooldownHops scores are ignored. Otherwise requiredHops
        // consecutive scores at or above levelThreshold set the gate, and any lower score resets
        // the count.
        if (st.cooldownRemaining > 0) {
            st.cooldownRemaining--;
        } else if (score >= st.levelThreshold) {
            st.hopCount++;
            if (st.hopCount >= st.requiredHops) {
                st.hopCount = 0;
                st.cooldownRemaining = st.cooldownHops;
                this.config.value = true;
            }
        } else {
            st.hopCount = 0;
        }
        return kotlin.Unit.INSTANCE;
    }
}
