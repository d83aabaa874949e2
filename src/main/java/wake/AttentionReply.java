/*
 * Holds a reply's text and url as a value: equals, hashCode and toString all use both fields, and
 * either field may be null.
 */
package wake;

import java.util.Objects;

public final class AttentionReply {
    public final String text;
    public final String url;

    public AttentionReply(String text, String url) {
        this.text = text;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AttentionReply)) {
            return false;
        }
        AttentionReply reply = (AttentionReply) other;
        // Objects.equals treats two nulls as equal, so replies without a url match when their
        // texts match.
        return Objects.equals(text, reply.text) && Objects.equals(url, reply.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, url);
    }

    @Override
    public String toString() {
        return "AttentionReply(text=" + text + ", url=" + url + ")";
    }
}
