package app.launch;

import java.util.Objects;

/**
 * An app tile as the launcher state keeps it: the user serial, the app key, the flattened
 * component and the label last seen.
 */
public final class CachedApp {
    public final long userSerial;
    public final String key;
    public final String component;
    public final String label;

    public CachedApp(long userSerial, String key, String component, String label) {
        this.userSerial = userSerial;
        this.key = key;
        this.component = component;
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CachedApp)) return false;
        CachedApp other = (CachedApp) obj;
        return userSerial == other.userSerial && Objects.equals(key, other.key)
                && Objects.equals(component, other.component) && Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userSerial, key, component, label);
    }

    @Override
    public String toString() {
        return "CachedApp(userSerial=" + userSerial + ", key=" + key + ", component=" + component + ", label=" + label + ")";
    }
}
