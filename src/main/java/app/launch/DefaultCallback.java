package app.launch;

import kotlin.Unit;

/** The callbacks DefaultAppsManager starts with: they do nothing until replaced. */
public final class DefaultCallback implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public DefaultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
