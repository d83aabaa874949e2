/*
 * Declares a single release operation for objects that can be released.
 */
package app.fragment;

public interface Releasable {
    void release();
}
