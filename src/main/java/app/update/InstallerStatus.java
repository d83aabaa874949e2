package app.update;

/**
 * Stateless result with two shared instances, SUCCESS and PENDING_USER_ACTION. They are told apart
 * by identity only.
 */
public final class InstallerStatus extends InstallerResult {
    public static final InstallerStatus SUCCESS = new InstallerStatus();
    public static final InstallerStatus PENDING_USER_ACTION = new InstallerStatus();
}
