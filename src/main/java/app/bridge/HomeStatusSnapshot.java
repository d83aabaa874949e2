/*
 * An immutable record of one sent report. Its seven fields are final and set only by the
 * constructor, and it holds no comparison logic of its own.
 */
package app.bridge;

/** What the last home status report carried, to tell whether the next one has anything new. */
public final class HomeStatusSnapshot {
    public final boolean foreground;
    public final String versionName;
    public final long reportedAtMs;
    public final String releaseTag;
    public final String musicFingerprint;
    public final String startupSummary;
    public final String pendingHang;

    public HomeStatusSnapshot(boolean foreground, String versionName, long reportedAtMs, String releaseTag,
            String musicFingerprint, String startupSummary, String pendingHang) {
        this.foreground = foreground;
        this.versionName = versionName;
        this.reportedAtMs = reportedAtMs;
        this.releaseTag = releaseTag;
        this.musicFingerprint = musicFingerprint;
        this.startupSummary = startupSummary;
        this.pendingHang = pendingHang;
    }
}
