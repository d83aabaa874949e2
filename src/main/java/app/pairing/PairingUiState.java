/*
 * Immutable UI state for the pairing screen: the user code shown, an optional status note and a
 * flag for a redeem in progress. Updates go through the static copy, which builds a new instance
 * field by field. Equality covers all three fields, so an unchanged state compares equal to the
 * one before it.
 */
package app.pairing;

import kotlin.jvm.internal.Intrinsics;

public final class PairingUiState {
    public final String userCode;
    public final PairingStatus note;
    public final boolean redeeming;

    public PairingUiState(String userCode, PairingStatus note, boolean redeeming) {
        this.userCode = userCode;
        this.note = note;
        this.redeeming = redeeming;
    }

    /**
     * Each set bit of keep keeps the current field instead of the passed value: 1 keeps userCode, 2
     * keeps note and 4 keeps redeeming. For example, keep = 5 replaces only the note.
     */
    public static PairingUiState copy(PairingUiState state, String userCode, PairingStatus note, boolean redeeming, int keep) {
        // Example: with keep = 6 and a new userCode, the result takes the new code but keeps the
        // old note and redeeming flag.
        if ((keep & 1) != 0) {
            userCode = state.userCode;
        }
        if ((keep & 2) != 0) {
            note = state.note;
        }
        if ((keep & 4) != 0) {
            redeeming = state.redeeming;
        }
        // A new instance is returned even when keep = 7 keeps every field.
        return new PairingUiState(userCode, note, redeeming);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairingUiState)) {
            return false;
        }
        PairingUiState pairingUiState = (PairingUiState) other;
        return Intrinsics.areEqual(this.userCode, pairingUiState.userCode) && this.note == pairingUiState.note && this.redeeming == pairingUiState.redeeming;
    }

    @Override
    public final int hashCode() {
        String str = this.userCode;
        // Combined as (userCode hash * 31 + note hash) * 31 + redeeming hash, with a null field
        // counting as 0.
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        PairingStatus pairingNote = this.note;
        return Boolean.hashCode(this.redeeming) + ((iHashCode + (pairingNote == null ? 0 : pairingNote.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "PairingUiState(userCode=" + this.userCode + ", note=" + this.note + ", redeeming=" + this.redeeming + ")";
    }
}
