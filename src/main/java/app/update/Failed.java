/*
 * Installer result carrying a FailureReason and a deleteArtifact flag, both used by equals,
 * hashCode and toString.
 */
package app.update;

public final class Failed extends InstallerResult {
    public final FailureReason error;
    public final boolean deleteArtifact;

    public Failed(FailureReason failureReason, boolean deleteArtifact) {
        this.error = failureReason;
        this.deleteArtifact = deleteArtifact;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Failed)) {
            return false;
        }
        Failed failed = (Failed) obj;
        // The reason is compared by reference, so equal reasons must be the same instance.
        if (this.error != failed.error || this.deleteArtifact != failed.deleteArtifact) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // error must be non-null here; with deleteArtifact true the hash is 1231 plus 31 times the
        // reason's hash.
        return Boolean.hashCode(this.deleteArtifact) + (this.error.hashCode() * 31);
    }

    public final String toString() {
        return "Failed(error=" + this.error + ", deleteArtifact=" + this.deleteArtifact + ')';
    }
}
