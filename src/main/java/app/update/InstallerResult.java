package app.update;

/** What the package installer reported for a committed session: InstallerStatus or Failed. */
public abstract class InstallerResult {
}
