package W1;

import kotlin.collections.CollectionsKt;

/** collectionSizeOrDefault(iterable, 10). */
public final class m_2 {

    public static int I(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
