/*
 * Checks how StatusHelpers parses the podcast queue JSON and the playlist tracks. parseQueue is
 * expected to put nowPlaying first and to drop played entries, blank audio paths and repeats of an
 * episode already taken. It returns null when the queue key is missing or the text is not JSON.
 * parseTracks requires a title and an artist on every track and allows a null catalogId.
 */
package app.home.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.media.QueueTrack;
import app.offline.QueueEpisode;
import app.offline.QueueSnapshot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The podcast queue and the playlist tracks as the page and the server send them. */
@RunWith(RobolectricTestRunner.class)
public class StatusHelpersParseTest {
    /**
     * Builds one queue entry; path and played are spliced in raw, so callers pass quoted strings
     * or bare literals.
     */
    private static String entry(String show, String guid, String path, Object played) {
        return "{\"showId\":\"" + show + "\",\"episodeGuid\":\"" + guid + "\",\"audioPath\":" + path + ",\"played\":" + played + "}";
    }

    @Test
    public void queueKeepsUnplayedEpisodesOnceWithNowPlayingFirst() {
        // Of the four queue entries, three are dropped: the played one, the repeat of s/1 under
        // another path, and the blank-path one. The string "true" for played still counts as
        // unplayed, which leaves nowPlaying s/1 and t/4.
        QueueSnapshot snapshot = StatusHelpers.parseQueue("{\"nowPlaying\":" + entry("s", "1", "\"/a/1\"", false)
                + ",\"queue\":[" + entry("s", "2", "\"/a/2\"", true) + "," + entry("s", "1", "\"/other\"", false) + ","
                + entry("s", "3", "\"  \"", false) + "," + entry("t", "4", "\"/a/4\"", "\"true\"") + "]}");
        List<String> got = new ArrayList<>();
        for (Object e : snapshot.episodes) {
            QueueEpisode episode = (QueueEpisode) e;
            got.add(episode.showId + "/" + episode.episodeGuid + " " + episode.audioPath);
        }
        assertEquals(List.of("s/1 /a/1", "t/4 /a/4"), got);
        // An empty queue with a null nowPlaying gives an empty snapshot, unlike a missing queue
        // key, which gives null.
        assertEquals(0, StatusHelpers.parseQueue("{\"nowPlaying\":null,\"queue\":[]}").episodes.size());
        assertNull(StatusHelpers.parseQueue("{\"nowPlaying\":" + entry("s", "1", "\"/a/1\"", false) + "}"));
        assertNull(StatusHelpers.parseQueue("<html>"));
    }

    @Test
    public void tracksNeedTitleAndArtistAndMayLackCatalogId() throws Exception {
        ArrayList<QueueTrack> tracks = StatusHelpers.parseTracks(new JSONArray(
                "[{\"title\":\"A\",\"artist\":\"B\",\"catalogId\":\"7\"},{\"title\":\"C\",\"artist\":\"D\",\"catalogId\":null}]"));
        assertEquals("7", tracks.get(0).catalogId);
        assertNull(tracks.get(1).catalogId);
        assertEquals("C", tracks.get(1).title);
        try {
            // The second track has no artist, so the whole array is refused with a JSONException
            // instead of that track being skipped.
            StatusHelpers.parseTracks(new JSONArray("[{\"title\":\"A\",\"artist\":\"B\"},{\"title\":\"C\"}]"));
            throw new AssertionError("a track without artist was accepted");
        } catch (JSONException expected) {
        }
    }
}
