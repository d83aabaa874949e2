// Stands in for androidx.profileinstaller's ProfileInstallerInitializer (the profileinstaller library is
// not served). Nothing creates it; the delayed profile write that names it is never scheduled.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
