package A1;

import android.app.role.RoleManager;

/** RoleManager checks for the assistant role. */
public final class a_2 {

    public static boolean u(RoleManager roleManager) {
        return roleManager.isRoleAvailable(RoleManager.ROLE_ASSISTANT);
    }

    public static boolean A(RoleManager roleManager) {
        return roleManager.isRoleHeld(RoleManager.ROLE_ASSISTANT);
    }
}
