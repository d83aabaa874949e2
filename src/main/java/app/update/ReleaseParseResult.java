package app.update;

/** What ReleaseParser makes of a release answer: OkResult, Unavailable or InvalidResult. */
public abstract class ReleaseParseResult {
}
