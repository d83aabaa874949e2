package app.pairing;

/** Answer to starting or redeeming a pairing: PairedState, FullErrorState or TooManyRequests. */
public interface PairingCallResult {
}
