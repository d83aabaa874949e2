package roles;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.launch.RoleResolution;
import app.launch.RoleToChoose;
import app.launch.RoleMissing;
import app.launch.AppRole;
import app.launch.RoleReady;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Finds the apps that can fill the phone and messages tiles and decides which one a tile opens:
 * the chosen app while it can still fill the role, else the only candidate, else the user has to
 * choose. With no candidate the role is missing on this device.
 */
public final class RoleResolver {
    public final Context context;
    public final PackageManager packageManager;

    public RoleResolver(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /** The packages that handle the role's intents, in the order the system lists them. */
    public List<String> listPackages(AppRole role) {
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        switch (role) {
            case PHONE:
                addHandlers(packages, new Intent(Intent.ACTION_DIAL));
                break;
            case MESSAGES:
                addHandlers(packages, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING));
                addHandlers(packages, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
                break;
        }
        packages.remove(context.getPackageName());
        return new ArrayList<>(packages);
    }

    private void addHandlers(LinkedHashSet<String> packages, Intent intent) {
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null) packages.add(info.activityInfo.packageName);
        }
    }

    /** Ready (RoleReady), Choose (RoleToChoose) or missing (RoleMissing). */
    public RoleResolution resolve(AppRole role, String chosenPackage) {
        List<String> candidates = listPackages(role);
        if (candidates.isEmpty()) return RoleMissing.INSTANCE;
        if (chosenPackage != null && candidates.contains(chosenPackage)) return new RoleReady(chosenPackage);
        if (candidates.size() == 1) return new RoleReady(candidates.get(0));
        return new RoleToChoose(candidates);
    }
}
