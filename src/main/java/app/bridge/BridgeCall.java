package app.bridge;

import app.launch.DefaultAppsManager;

/**
 * A launcher call the page asked for, run by the bridge's runner on the main thread; kind 0 opens
 * the app store on a tile's listing, or on a search for the label when no tile is named.
 */
public final class BridgeCall implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final DefaultAppsManager manager;
    public final String label;
    public final String key;

    public BridgeCall(int kind, DefaultAppsManager manager, String label, String key) {
        this.kind = kind;
        this.manager = manager;
        this.label = label;
        this.key = key;
    }

    @Override
    public Object invoke() {
        return manager.openListing(label, key);
    }
}
