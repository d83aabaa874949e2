package wake;

/** How a voice session hears its command; wireName is what the status line reports. */
public enum WakeRoute {
    MIC_TAP("mic_tap"),
    OVERLAY("overlay"),
    OVERLAY_DENIED("overlay_denied"),
    SCREEN_OFF("screen_off");

    public final String wireName;

    WakeRoute(String wireName) {
        this.wireName = wireName;
    }
}
