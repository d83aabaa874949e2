/*
 * A RoleResolution case with no fields, used through its shared INSTANCE.
 */
package app.launch;


public final class RoleMissing extends RoleResolution {

    public static final RoleMissing INSTANCE = new RoleMissing();
}
