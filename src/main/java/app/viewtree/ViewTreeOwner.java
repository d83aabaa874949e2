package app.viewtree;

import androidx.lifecycle.LifecycleOwner;

/** The lifecycle owner a view tree is tagged with. */
public interface ViewTreeOwner extends LifecycleOwner {
}
