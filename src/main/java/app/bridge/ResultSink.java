package app.bridge;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** A home screen as the listening service sees it: present to take a handed-off command. */
public final class ResultSink extends BridgeSession {
    public final HomeActivity activity;

    public ResultSink(HomeActivity activity) {
        this.activity = activity;
    }
}
