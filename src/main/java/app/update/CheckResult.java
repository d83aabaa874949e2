package app.update;

/** Outcome of a release query: Parsed (an answer from a server) or Failure. */
public interface CheckResult {
}
