/*
 * Turns per-hop scores into detection events. A run of consecutive hops at or above the gate's
 * level threshold sets the shared flag, and a cooldown then ignores the following hops; the flag
 * is only ever set here, never cleared.
 */
package app.wake;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.BooleanRef;

public final class GateCallback implements Function1 {

    public GateCallback(WakeDetector detector, DetectionGate gate, BooleanRef didDetect) {
        this.owner = detector;
        this.gate = gate;
        this.didDetect = didDetect;
    }

    public final WakeDetector owner;
    public final DetectionGate gate;
    public final BooleanRef didDetect;

    @Override
    public final Object invoke(Object f) {
        float score = (Float) f;
        this.owner.getClass();
        DetectionGate gate = this.gate;
        // During cooldown the score is not looked at, and hopCount stays 0, so counting restarts
        // from scratch afterwards.
        if (gate.cooldownRemaining > 0) {
            gate.cooldownRemaining--;
        } else if (score >= gate.levelThreshold) {
            gate.hopCount++;
            // For example, with requiredHops 3 the third consecutive qualifying hop fires. A lower
            // score in between resets the count to zero.
            if (gate.hopCount >= gate.requiredHops) {
                gate.hopCount = 0;
                gate.cooldownRemaining = gate.cooldownHops;
                this.didDetect.element = true;
            }
        } else {
            gate.hopCount = 0;
        }
        return kotlin.Unit.INSTANCE;
    }
}
