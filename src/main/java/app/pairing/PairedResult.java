/*
 * Poll result carrying the credentials issued when pairing succeeds; equality and hashing both
 * delegate to the credential.
 */
package app.pairing;

import api.DeviceCredentials;
import kotlin.jvm.internal.Intrinsics;

public final class PairedResult implements PollResult {
    public final DeviceCredentials credential;

    public PairedResult(DeviceCredentials credential) {
        this.credential = credential;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairedResult)) {
            return false;
        }
        PairedResult pairedResult = (PairedResult) other;
        return Intrinsics.areEqual(this.credential, pairedResult.credential);
    }

    @Override
    public final int hashCode() {
        // Needs a non-null credential; PairPollCall only builds this after its null check.
        return this.credential.hashCode();
    }

    @Override
    public final String toString() {
        // Output relies on the credential's own toString.
        return "Paired(credential=" + this.credential + ")";
    }
}
