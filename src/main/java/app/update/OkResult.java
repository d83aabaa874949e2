/*
 * Parse outcome carrying the ReleaseMetadata that ReleaseParser built after every field passed its
 * checks. Equality and hash delegate to that metadata, so results for identical releases are
 * equal, and hashCode requires a non-null release.
 */
package app.update;

public final class OkResult extends ReleaseParseResult {
    public final ReleaseMetadata release;

    public OkResult(ReleaseMetadata release) {
        this.release = release;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OkResult)) {
            return false;
        }
        OkResult that = (OkResult) other;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.release, that.release);
    }

    @Override
    public final int hashCode() {
        return this.release.hashCode();
    }

    @Override
    public final String toString() {
        return "Ok(release=" + this.release + ')';
    }
}
