package app.bridge;

import kotlin.jvm.functions.Function0;

import net.raldatix.rundellos.ui.home.HomeActivity;

/** A bridge command without arguments, run for the home screen it belongs to. */
public abstract class BridgeCommand implements Function0 {
    public final HomeActivity target;

    protected BridgeCommand(HomeActivity target) {
        this.target = target;
    }
}
