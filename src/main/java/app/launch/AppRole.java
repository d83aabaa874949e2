/*
 * Two fixed tile roles, each holding a lowercase key and a display label.
 */
package app.launch;

/** 固定タイル */
public enum AppRole {
    PHONE("phone", "Phone"),
    MESSAGES("messages", "Messages");

    public final String key;
    public final String label;

    AppRole(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
