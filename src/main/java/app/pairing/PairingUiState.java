package app.pairing;

import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable snapshot of the pairing screen. Equality covers all three fields, and note is compared
 * by reference.
 */
public final class PairingUiState {
    public final String userCode;
    public final PairingStatus note;
    public final boolean redeeming;

    public PairingUiState(String str, PairingStatus pairingNote, boolean z) {
        this.userCode = str;
        this.note = pairingNote;
        this.redeeming = z;
    }

    /**
     * Each set bit of i keeps the current field instead of the passed value: 1 keeps userCode, 2
     * keeps note and 4 keeps redeeming. For example, i = 5 replaces only the note.
     */
    public static PairingUiState copy(PairingUiState pairingUiState, String str, PairingStatus pairingNote, boolean z, int i) {
        if ((i & 1) != 0) {
            str = pairingUiState.userCode;
        }
        if ((i & 2) != 0) {
            pairingNote = pairingUiState.note;
        }
        if ((i & 4) != 0) {
            z = pairingUiState.redeeming;
        }
        return new PairingUiState(str, pairingNote, z);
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
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        PairingStatus pairingNote = this.note;
        // Combines the fields in declaration order with multiplier 31. A null field counts as 0.
        return Boolean.hashCode(this.redeeming) + ((iHashCode + (pairingNote == null ? 0 : pairingNote.hashCode())) * 31);
    }

    @Override
    public final String toString() {
        return "PairingUiState(userCode=" + this.userCode + ", note=" + this.note + ", redeeming=" + this.redeeming + ")";
    }
}
