package runtime;

/** kotlin.jvm.internal.Ref.BooleanRef shared by the wake gate callbacks: value is the flag. */
public final class GateSignal {
    public boolean value;
}
