package app.launch;

import kotlin.Unit;

/** The callbacks DefaultAppsManager starts with: they do nothing until replaced. */
public final class DefaultCallback implements j2.a_2 {
    public final int kind;

    public DefaultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object a() {
        return Unit.INSTANCE;
    }
}
