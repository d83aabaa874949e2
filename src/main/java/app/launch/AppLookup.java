package app.launch;

import kotlin.jvm.functions.Function1;

/**
 * Both kinds perform the same package lookup through the owner's catalog. v must be a
 * String.
 */
public final class AppLookup implements Function1 {
    public final int kind;
    public final DefaultAppsManager owner;

    public AppLookup(DefaultAppsManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object v) {
        switch (this.kind) {
            case 0: {
                String pkg = (String) v;
                return this.owner.catalog.findAppByPackage(pkg);
            }
            default: {
                String pkg = (String) v;
                return this.owner.catalog.findAppByPackage(pkg);
            }
        }
    }
}
