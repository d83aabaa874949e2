/*
 * Immutable value for one launchable app entry: a key, a display label, the activity component,
 * the owning user and that user's serial number. Equality, hashing and the text form all cover the
 * same five fields, so two entries with the same component but different users stay distinct.
 */
package app.launch;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.Objects;

public final class InstalledApp {
    public final String key;
    public final String label;
    public final ComponentName component;
    public final UserHandle user;
    public final long userSerial;

    public InstalledApp(String key, String label, ComponentName component, UserHandle user, long userSerial) {
        this.key = key;
        this.label = label;
        this.component = component;
        this.user = user;
        this.userSerial = userSerial;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof InstalledApp)) return false;
        InstalledApp rhs = (InstalledApp) other;
        if (!Objects.equals(this.key, rhs.key)) return false;
        if (!Objects.equals(this.label, rhs.label)) return false;
        if (!Objects.equals(this.component, rhs.component)) return false;
        if (!Objects.equals(this.user, rhs.user)) return false;
        return this.userSerial == rhs.userSerial;
    }

    @Override
    public final int hashCode() {
        // Folds key, label, component, user and userSerial with the usual multiply-by-31 steps. It
        // calls hashCode on the four object fields, so those must be non-null whenever the entry
        // is hashed.
        return Long.hashCode(this.userSerial) + ((this.user.hashCode() + ((this.component.hashCode()
                + (this.key.hashCode() * 31 + this.label.hashCode()) * 31) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "InstalledApp(key=" + this.key + ", label=" + this.label + ", component=" + this.component
                + ", user=" + this.user + ", userSerial=" + this.userSerial + ")";
    }
}
