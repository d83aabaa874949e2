/*
 * Checks a proposed tile order against the current one. Each key must be a well-formed page key,
 * one of the two fixed app keys, or an app: or get: key backed by an entry in apps or pending. The
 * new order may rearrange app and get entries and change page entries, but may not add or drop any
 * app or get entry.
 */
package app.launch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public abstract class LayoutValidator {

    public static final Regex PAGE_PATTERN = new Regex("^page:[a-z0-9-]{1,40}$");

    public static final Set FIXED_APPS = SetsKt.setOf(new String[]{"app:phone", "app:messages"});

    /** order の健全性を検証。不正なら false。 */
    public static final boolean isValidLayout(ArrayList order, List currentOrder, Map apps, Map pending) {
        Intrinsics.checkNotNullParameter(currentOrder, "current");
        Intrinsics.checkNotNullParameter(apps, "apps");
        Intrinsics.checkNotNullParameter(pending, "pending");
        // More than 200 keys, or any duplicate (found when the set is smaller than the list),
        // rejects the order.
        if (order.size() > 200) return false;
        if (CollectionsKt.toSet(order).size() != order.size()) return false;
        for (Object key : order) {
            String k = (String) key;
            // app:phone and app:messages are tested before the app: prefix, so they pass without
            // an entry in apps; page keys need 1 to 40 lowercase letters, digits or hyphens.
            if (!(StringsKt.startsWith(k, "page:", false)
                    ? PAGE_PATTERN.matches(k)
                    : FIXED_APPS.contains(k)
                            ? true
                            : StringsKt.startsWith(k, "app:", false)
                                    ? apps.containsKey(StringsKt.removePrefix(k, "app:"))
                                    : StringsKt.startsWith(k, "get:", false) ? pending.containsKey(StringsKt.removePrefix(k, "get:")) : false)) {
                return false;
            }
        }
        // Fixed keys also start with app:, so they count in this set: current [app:phone, page:a]
        // with new [page:b, app:phone] is valid, but dropping app:phone is not.
        ArrayList newAppKeys = new ArrayList();
        for (Object element : order) {
            if (StringsKt.startsWith((String) element, "app:", false) || StringsKt.startsWith((String) element, "get:", false))
                newAppKeys.add(element);
        }
        Set newAppKeySet = CollectionsKt.toSet(newAppKeys);
        ArrayList currentAppKeys = new ArrayList();
        for (Object element : currentOrder) {
            if (StringsKt.startsWith((String) element, "app:", false) || StringsKt.startsWith((String) element, "get:", false))
                currentAppKeys.add(element);
        }
        return newAppKeySet.equals(CollectionsKt.toSet(currentAppKeys));
    }
}
