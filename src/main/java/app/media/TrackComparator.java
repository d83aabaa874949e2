package app.media;

import java.util.Comparator;

/**
 * Orders the skip guard's up-next items so that entries of the track now playing come last; the
 * others keep their order (the sort is stable). The head of the list is then never the track
 * that is already playing.
 */
public final class TrackComparator implements Comparator<QueueTrack> {
    public final TrackInfo playing;

    /** monitor is the skip guard and kind the comparator's id; the order depends on playing alone. */
    public TrackComparator(Object monitor, int kind, TrackInfo playing) {
        this.playing = playing;
    }

    @Override
    public int compare(QueueTrack a, QueueTrack b) {
        return Boolean.compare(isPlaying(a), isPlaying(b));
    }

    private boolean isPlaying(QueueTrack item) {
        return TrackNames.key(item.title, item.artist).equals(TrackNames.key(playing.title, playing.artist));
    }
}
