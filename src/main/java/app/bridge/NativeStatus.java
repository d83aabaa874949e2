package app.bridge;

/** The home and assistant roles as last pushed to the page. */
public final class NativeStatus {
    public final boolean homeApp;
    public final boolean homeRoleAvailable;
    public final boolean assistant;
    public final boolean assistantRoleAvailable;

    public NativeStatus(boolean homeApp, boolean homeRoleAvailable, boolean assistant, boolean assistantRoleAvailable) {
        this.homeApp = homeApp;
        this.homeRoleAvailable = homeRoleAvailable;
        this.assistant = assistant;
        this.assistantRoleAvailable = assistantRoleAvailable;
    }
}
