package lists;

import java.util.List;

/** Kotlin's listOf. */
public abstract class FontCallback {
    public static List listOf(Object element) {
        return kotlin.collections.CollectionsKt.listOf(element);
    }
}
