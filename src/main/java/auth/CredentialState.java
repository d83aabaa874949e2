package auth;

/** The credential's state as the "native_credential" preferences record it under "state". */
public enum CredentialState {
    OK("ok"),
    MISSING("missing"),
    REJECTED("rejected"),
    ERROR("error");

    public final String value;

    CredentialState(String value) {
        this.value = value;
    }
}
