/*
 * Describes one downloadable release: version string, positive versionCode, download URL, file
 * name, SHA-256 hex digest and byte size. ReleaseParser fills it with the URL from SourceParser,
 * the file name derived from the version and the digest in lower case, and OkResult carries it.
 */
package app.update;

import app.home.status.Strings;

public final class ReleaseMetadata {
    public final String version;
    public final long versionCode;
    public final String url;
    public final String fileName;
    public final String sha256;
    public final long sizeBytes;

    public ReleaseMetadata(String version, long versionCode, String url, String fileName, String sha256, long sizeBytes) {
        this.version = version;
        this.versionCode = versionCode;
        this.url = url;
        this.fileName = fileName;
        this.sha256 = sha256;
        this.sizeBytes = sizeBytes;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReleaseMetadata)) {
            return false;
        }
        ReleaseMetadata that = (ReleaseMetadata) other;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.version, that.version)) {
            return false;
        }
        // versionCode and sizeBytes are primitives compared with ==, while the strings use
        // null-aware value equality.
        if (this.versionCode != that.versionCode) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, that.url)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.fileName, that.fileName)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sha256, that.sha256)) {
            return false;
        }
        return this.sizeBytes == that.sizeBytes;
    }

    @Override
    public final int hashCode() {
        // Folds version, versionCode, url, fileName and sha256 in that order through the Strings
        // helpers with multiplier 31, then adds the size hash; version must be non-null here.
        return Long.hashCode(this.sizeBytes) + Strings.hashWith(Strings.hashWith(Strings.hashWith(Strings.hashWithLong(this.versionCode, this.version.hashCode() * 31, 31), 31, this.url), 31, this.fileName), 31, this.sha256);
    }

    @Override
    public final String toString() {
        return "ReleaseMetadata(version=" + this.version + ", versionCode=" + this.versionCode + ", url=" + this.url + ", fileName=" + this.fileName + ", sha256=" + this.sha256 + ", sizeBytes=" + this.sizeBytes + ')';
    }
}
