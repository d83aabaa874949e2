/*
 * Pairing call result holding the issued credentials, compared and hashed by the credential alone.
 * It prints as Paired(credential=...) like PairedResult, but the two never compare equal because
 * each equals checks its own class.
 */
package app.pairing;

import api.DeviceCredentials;
import kotlin.jvm.internal.Intrinsics;

public final class PairedState implements PairingCallResult {
    public final DeviceCredentials credential;

    public PairedState(DeviceCredentials credential) {
        this.credential = credential;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairedState)) {
            return false;
        }
        PairedState pairedState = (PairedState) other;
        return Intrinsics.areEqual(this.credential, pairedState.credential);
    }

    @Override
    public final int hashCode() {
        // A null credential throws here.
        return this.credential.hashCode();
    }

    @Override
    public final String toString() {
        return "Paired(credential=" + this.credential + ")";
    }
}
