/*
 * The three outcomes of InstallPlanner.decide: NOTHING, DOWNLOAD or INSTALL.
 */
package app.update;

public enum InstallDecision {
    NOTHING,
    DOWNLOAD,
    INSTALL
}
