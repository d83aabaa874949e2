package net.raldatix.rundellos.ui.lock;

/** The lock-screen view's page bridge; its calls run only while the page is on the view's allowed host. */
public final class LockScreenBridge {

    public final LockScreenViewActivity activity;

    public LockScreenBridge(LockScreenViewActivity activity) {
        this.activity = activity;
    }
}
