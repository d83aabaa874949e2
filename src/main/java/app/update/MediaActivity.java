package app.update;

/** When media or a call was last seen active, for the update's busy check. */
public final class MediaActivity {

    /** When media or a call was last seen active (elapsed-realtime ms); null until then. */
    public static Long lastActiveAtMillis;

    private MediaActivity() {
    }
}
