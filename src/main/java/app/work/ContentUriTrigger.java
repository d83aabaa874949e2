/*
 * A value type: two triggers are equal when they have the same URI and the same descendants flag.
 */
package app.work;

import android.net.Uri;

/** A work constraint's content URI trigger: a URI, and whether changes below it count too. */
public final class ContentUriTrigger {
    public final Uri uri;
    public final boolean isTriggeredForDescendants;

    public ContentUriTrigger(Uri uri, boolean isTriggeredForDescendants) {
        this.uri = uri;
        this.isTriggeredForDescendants = isTriggeredForDescendants;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContentUriTrigger)) {
            return false;
        }
        ContentUriTrigger that = (ContentUriTrigger) other;
        // Compares the URIs by value, not by identity; a null uri makes this throw rather than
        // return false.
        return uri.equals(that.uri) && isTriggeredForDescendants == that.isTriggeredForDescendants;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal uri and flag give the same hash, with a true flag adding 1 to 31
        // times the uri's hash.
        return uri.hashCode() * 31 + (isTriggeredForDescendants ? 1 : 0);
    }
}
