package W1;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** The empty list (EmptyList.INSTANCE). */
public final class t_2 {
    public static final List N = CollectionsKt.emptyList();

    private t_2() {
    }
}
