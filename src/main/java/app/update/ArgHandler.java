package app.update;

/**
 * Stateless result with two shared instances, ABSENT and PRESENT. They are told apart by identity
 * only.
 */
public final class ArgHandler extends InstallerResult {
    public static final ArgHandler ABSENT = new ArgHandler();
    public static final ArgHandler PRESENT = new ArgHandler();
}
