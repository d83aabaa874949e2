/*
 * Two constants, COMMIT and DEFER, with no fields or behavior.
 */
package app.update;

public enum CommitMode {
    COMMIT,
    DEFER
}
