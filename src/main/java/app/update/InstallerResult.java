package app.update;

/** What the package installer reported for a committed session: ArgHandler or Failed. */
public abstract class InstallerResult {
}
