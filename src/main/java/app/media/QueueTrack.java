/*
 * Immutable value for one queue track. Its equality covers title, artist and the nullable catalog
 * id, so two tracks with the same names but different ids are unequal. Title and artist are
 * checked non-null at construction. hashCode uses the same three fields, which keeps it consistent
 * with equals.
 */
package app.media;

import java.util.Objects;

/** One track of a queue: title, artist and the catalog id when known. */
public final class QueueTrack {
    public final String title;
    public final String artist;
    public final String catalogId;

    public QueueTrack(String title, String artist, String catalogId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(title, "title");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(artist, "artist");
        this.title = title;
        this.artist = artist;
        this.catalogId = catalogId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof QueueTrack)) {
            return false;
        }
        QueueTrack item = (QueueTrack) other;
        return title.equals(item.title) && artist.equals(item.artist) && Objects.equals(catalogId, item.catalogId);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 before adding the next field, and a null catalog id adds 0.
        return (title.hashCode() * 31 + artist.hashCode()) * 31 + (catalogId == null ? 0 : catalogId.hashCode());
    }

    @Override
    public String toString() {
        return "QueueTrack(title=" + title + ", artist=" + artist + ", catalogId=" + catalogId + ")";
    }
}
