package k2;

/** kotlin.jvm.internal.Ref.BooleanRef: a captured boolean, N. */
public final class j {
    public boolean N;
}
