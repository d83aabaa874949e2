/*
 * Lists the reasons an update step can fail, each with a stable code, a user-facing message and a
 * retry flag; fromCode maps a stored or received code back to its constant.
 */
package app.update;

/**
 * Why an update step failed. code is stored in prefs (lastUpdateError) and sent to the page and the
 * server; canRetry says whether trying the same release again can help.
 */
public enum FailureReason {
    OFFLINE("offline", "This device is offline.", true),
    TIMEOUT("timeout", "The update server did not answer in time.", true),
    SERVER("server", "The update server had a problem.", true),
    REFUSED("refused", "The update server refused the request.", true),
    NOT_FOUND("not_found", "No update is published.", true),
    /**
     * This constant and four others (INVALID_METADATA, WRONG_PACKAGE, NOT_NEWER,
     * SIGNATURE_MISMATCH) are the only ones with canRetry false, since retrying the same release
     * cannot help.
     */
    UNTRUSTED_SOURCE("untrusted_source", "The update did not come from the configured server.", false),
    INVALID_METADATA("invalid_metadata", "The published update information is not valid.", false),
    STORAGE("storage", "There is not enough storage for the update.", true),
    CORRUPT("corrupt", "The downloaded update was damaged.", true),
    WRONG_PACKAGE("wrong_package", "The downloaded file is not an update for this app.", false),
    NOT_NEWER("not_newer", "The downloaded update is not newer than this version.", false),
    SIGNATURE_MISMATCH("signature_mismatch", "The update is not signed like this app.", false),
    PERMISSION_DENIED("permission_denied", "Installing updates is not allowed for this app.", true),
    INSTALLER_UNAVAILABLE("installer_unavailable", "Android's installer could not be started.", true),
    INSTALL_BLOCKED("install_blocked", "Android blocked the installation.", true),
    CANCELLED("cancelled", "The installation was cancelled.", true),
    INSTALL_FAILED("install_failed", "The installation failed.", true);

    /**
     * Codes are read back by exact match, so renaming one makes values already stored under the
     * old code resolve to null.
     */
    public final String code;
    public final String message;
    public final boolean canRetry;

    FailureReason(String code, String message, boolean canRetry) {
        this.code = code;
        this.message = message;
        this.canRetry = canRetry;
    }

    public final String code() {
        return code;
    }

    /** The constant with this code, or null. */
    public static FailureReason fromCode(String code) {
        // A linear scan over all constants using a case-sensitive equals; null or "Offline" both
        // return null, because a code never equals null or a different case.
        for (FailureReason reason : values()) {
            if (reason.code.equals(code)) {
                return reason;
            }
        }
        return null;
    }
}
