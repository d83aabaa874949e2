package tasks;

import app.bridge.WebBridge;
import app.launch.DefaultAppsManager;
import app.launch.LauncherShortcutState;
import app.launch.LayoutValidator;
import app.wake.WakeModelLoader;
import norlelia.PreferenceStore;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * A call made later by whoever runs it; kind picks the call: 2 saves the order the page set, 4
 * opens a site login offered by the page, 7 builds a wake-model interpreter from an asset.
 */
public final class DeferredCall implements kotlin.jvm.functions.Function0 {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public DeferredCall(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 2: {
                // The page may move tiles and pages, never add or drop app tiles.
                PreferenceStore store = ((DefaultAppsManager) owner).stateStore;
                ArrayList order = (ArrayList) arg;
                synchronized (store) {
                    LauncherShortcutState state = store.snapshot();
                    if (!LayoutValidator.isValidLayout(order, state.order, state.apps, state.pending)) return false;
                    store.save(LauncherShortcutState.copy(state, false, order, null, null, null, false, null, null,
                            false, null, 1021));
                    return true;
                }
            }
            case 4:
                return ((WebBridge) owner).siteLoginOpener.invoke(arg);
            default: {
                WakeModelLoader loader = (WakeModelLoader) owner;
                String asset = (String) arg;
                byte[] model;
                try {
                    model = loader.readAsset(asset, asset);
                } catch (Exception e) {
                    // A missing asset reaches the stage runner as readAsset reported it.
                    throw sneakyThrow(e);
                }
                ByteBuffer buffer = ByteBuffer.allocateDirect(model.length).order(ByteOrder.nativeOrder()).put(model);
                ((Buffer) buffer).rewind();
                return new org.tensorflow.lite.Interpreter(buffer);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
