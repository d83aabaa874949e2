/*
 * A value pair of reply text and url, compared, hashed and printed by both fields; nulls are
 * allowed in either.
 */
package wake;

import java.util.Objects;

public final class CompletedReply {
    public final String text;
    public final String url;

    public CompletedReply(String text, String url) {
        this.text = text;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedReply)) {
            return false;
        }
        CompletedReply reply = (CompletedReply) other;
        return Objects.equals(text, reply.text) && Objects.equals(url, reply.url);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same two fields keeps hashCode consistent with equals.
        return Objects.hash(text, url);
    }

    @Override
    public String toString() {
        return "CompletedReply(text=" + text + ", url=" + url + ")";
    }
}
