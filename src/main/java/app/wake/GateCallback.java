package app.wake;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class GateCallback implements Function1 {

    public GateCallback(WakeDetector detector, DetectionGate state, BooleanRef config) {
        this.owner = detector;
        this.state = state;
        this.config = config;
    }

    public final WakeDetector owner;
    public final DetectionGate state;
    public final BooleanRef config;

    @Override
    public final Object invoke(Object f) {
        float score = (Float) f;
        this.owner.getClass();
        DetectionGate gate = this.state;
        // After a trigger, the next cooldownHops scores are ignored. Otherwise requiredHops
        // consecutive scores at or above levelThreshold set the gate, and any lower score resets
        // the count.
        if (gate.cooldownRemaining > 0) {
            gate.cooldownRemaining--;
        } else if (score >= gate.levelThreshold) {
            gate.hopCount++;
            if (gate.hopCount >= gate.requiredHops) {
                gate.hopCount = 0;
                gate.cooldownRemaining = gate.cooldownHops;
                this.config.element = true;
            }
        } else {
            gate.hopCount = 0;
        }
        return kotlin.Unit.INSTANCE;
    }
}
