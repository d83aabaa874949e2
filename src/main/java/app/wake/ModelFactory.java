package app.wake;

import android.content.Context;

import net.raldatix.rundellos.service.AmbientListenService;

/** Kind 8 creates the wake model runner for the service and config it was given. */
public final class ModelFactory implements kotlin.jvm.functions.Function0 {
    public final Context context;
    public final int kind;
    public final WakeModelConfig config;

    public ModelFactory(Context context, int kind, WakeModelConfig config) {
        this.context = context;
        this.kind = kind;
        this.config = config;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            default:
                return new WakeModelLoader((AmbientListenService) context, config);
        }
    }
}
