package app.launch;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import app.offline.OfflineItem;
import app.offline.PriorityComparator;

import java.util.Comparator;

/**
 * Comparators chosen by {@code kind}: apps by label, apps by a given order then key, offline items
 * by priority then last use, and toggle buttons by checked state, pressed state and position.
 */
public final class AppComparator implements Comparator {
    /**
     * kind selects the ordering. target holds the comparator or toggle group that the chosen kind
     * uses.
     */
    public final int kind;
    public final Object target;

    public AppComparator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
        case 0: {
            // Kind 0 orders by label using the comparator in target.
            InstalledApp o1 = (InstalledApp) a; Comparator comparator = (Comparator)this.target; InstalledApp o2 = (InstalledApp)b; return comparator.compare(o1.label, o2.label);
        }
        // Kind 1 orders by target first, and ties fall back to key, so apps with distinct keys
        // never compare equal.
        case 1: {
            AppComparator comparator = (AppComparator)this.target;
            int n = comparator.compare(a, b);
            if (n != 0) {
                return n;
            } else {
                InstalledApp o1 = (InstalledApp)a; InstalledApp o2 = (InstalledApp)b; return o1.key.compareTo(o2.key);
            }
        }
        // Kind 2 breaks priority ties by lastUsedAt ascending, so the less recently used item
        // comes first.
        case 2: {
            PriorityComparator comparator = (PriorityComparator)this.target;
            int n = comparator.compare(a, b);
            if (n != 0) {
                return n;
            } else {
                OfflineItem o1 = (OfflineItem)a; OfflineItem o2 = (OfflineItem)b; return Long.compare(o1.lastUsedAt, o2.lastUsedAt);
            }
        }
        default: {
            MaterialButton o1 = (MaterialButton)a; MaterialButton o2 = (MaterialButton)b; MaterialButtonToggleGroup toggleGroup = (MaterialButtonToggleGroup)this.target;
            // Boolean ordering puts false before true. Unchecked buttons sort first, then
            // unpressed before pressed, then by child index in the group.
            int n = Boolean.valueOf(o1.isChecked()).compareTo(Boolean.valueOf(o2.isChecked()));
            if (n == 0) {
                n = Boolean.valueOf(o1.isPressed()).compareTo(Boolean.valueOf(o2.isPressed()));
                if (n == 0) {
                    return Integer.valueOf(toggleGroup.indexOfChild(o1)).compareTo(Integer.valueOf(toggleGroup.indexOfChild(o2)));
                }
            }
            return n;
        }
        }
    }
}
