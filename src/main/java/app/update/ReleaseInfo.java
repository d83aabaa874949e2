package app.update;

/**
 * The device's update status for the home-status report; tag changes whenever the status does.
 */
public final class ReleaseInfo {
    public final DeviceUpdateStatus status;
    public final String tag;

    public ReleaseInfo(DeviceUpdateStatus status) {
        this.status = status;
        this.tag = status.toJson().toString();
    }

    /** Throws while the update manager has not been started. */
    public static ReleaseInfo current() {
        return new ReleaseInfo(UpdateManager.INSTANCE.getBuildStatus());
    }
}
