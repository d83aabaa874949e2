package androidx.lifecycle;

/** LifecycleOwner.lifecycleScope. */
public final class K_2 {

    public static LifecycleCoroutineScope d(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }
}
