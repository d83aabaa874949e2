/*
 * Holds a session's reply text and a URL. equals, hashCode and toString all use both fields, so
 * two instances with the same reply and url compare equal.
 */
package outcome;

import java.util.Objects;

public final class CompletedOutcome extends Outcome {
    public final String reply;
    public final String url;

    public CompletedOutcome(String reply, String url) {
        this.reply = reply;
        this.url = url;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedOutcome)) {
            return false;
        }
        CompletedOutcome outcome = (CompletedOutcome) other;
        // Objects.equals treats two nulls as equal, so either field may be null without breaking
        // equality.
        return Objects.equals(reply, outcome.reply) && Objects.equals(url, outcome.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(reply, url);
    }

    @Override
    public String toString() {
        return "CompletedOutcome(reply=" + reply + ", url=" + url + ")";
    }
}
