package app.pairing;

/** Answer to a pairing poll: Pending, Denied, Expired, FullError, PairedResult or FailedResult. */
public interface PollResult {
}
