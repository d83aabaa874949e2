package app.launch;

import functions.StateTransform;

/**
 * Both kinds perform the same package lookup through the owner's launcherHelper. v must be a
 * String.
 */
public final class AppLookup implements StateTransform {
    public final int kind;
    public final DefaultAppsManager owner;

    public AppLookup(DefaultAppsManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object v) {
        switch (this.kind) {
            case 0: {
                String pkg = (String) v;
                return this.owner.launcherHelper.findAppByPackage(pkg);
            }
            default: {
                String pkg = (String) v;
                return this.owner.launcherHelper.findAppByPackage(pkg);
            }
        }
    }
}
