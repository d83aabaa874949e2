package app.bridge;

import kotlin.jvm.functions.Function0;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** A bridge callback without arguments, run for the home screen it belongs to. */
public abstract class BridgeAction implements Function0 {
    public final HomeActivity target;

    protected BridgeAction(HomeActivity target) {
        this.target = target;
    }
}
