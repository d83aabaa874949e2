/*
 * Carries a finished session's outcome, phrase and reply as three strings, compared field by
 * field; any of them may be null, since equality and hashing go through Objects.
 */
package wake;

import java.util.Objects;

/** Published on the service's state bus when a voice session ends. */
public final class StatusEvent {
    public final String outcome;
    public final String phrase;
    public final String reply;

    public StatusEvent(String outcome, String phrase, String reply) {
        this.outcome = outcome;
        this.phrase = phrase;
        this.reply = reply;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StatusEvent)) {
            return false;
        }
        StatusEvent event = (StatusEvent) other;
        return Objects.equals(outcome, event.outcome) && Objects.equals(phrase, event.phrase)
                && Objects.equals(reply, event.reply);
    }

    @Override
    public int hashCode() {
        // Hashing the same three fields keeps hashCode consistent with equals for events used as
        // keys or deduplicated.
        return Objects.hash(outcome, phrase, reply);
    }

    @Override
    public String toString() {
        return "StatusEvent(outcome=" + outcome + ", phrase=" + phrase + ", reply=" + reply + ")";
    }
}
