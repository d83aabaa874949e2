/*
 * Holds a reply and a URL, shaped like CompletedOutcome but a separate type. equals requires the
 * other object to be a NeedsAttentionOutcome, so it never equals a CompletedOutcome, even with
 * identical fields.
 */
package outcome;

import java.util.Objects;

public final class NeedsAttentionOutcome extends Outcome {
    public final String reply;
    public final String url;

    public NeedsAttentionOutcome(String reply, String url) {
        this.reply = reply;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NeedsAttentionOutcome)) {
            return false;
        }
        NeedsAttentionOutcome outcome = (NeedsAttentionOutcome) other;
        return Objects.equals(reply, outcome.reply) && Objects.equals(url, outcome.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal instances hash alike.
        return Objects.hash(reply, url);
    }

    @Override
    public String toString() {
        return "NeedsAttentionOutcome(reply=" + reply + ", url=" + url + ")";
    }
}
