package androidx.lifecycle;

/** A LifecycleOwner (a fragment's view lifecycle owner). */
public interface s_2 extends LifecycleOwner {
}
