package app.pairing;

/** The note the pairing screen shows under the code; null shows none. */
public enum PairingStatus {
    OFFER_EXPIRED,
    NOT_APPROVED,
    FULL,
    OFFLINE
}
