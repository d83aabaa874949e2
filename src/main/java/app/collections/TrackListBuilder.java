package app.collections;

import android.graphics.Bitmap;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * The values the media session and its notification show for the page's player. Two snapshots
 * that give equal lists show the same thing.
 */
public final class TrackListBuilder {
    private TrackListBuilder() {
    }

    public static List build(String title, String subtitle, boolean playing, boolean canNext, Bitmap artwork) {
        return CollectionsKt.listOf(new Object[]{title, subtitle, playing, canNext, artwork});
    }
}
