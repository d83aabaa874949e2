package app.launch;

/** What RoleResolver decides for a phone or messages tile: RoleReady, RoleToChoose or RoleMissing. */
public abstract class RoleResolution {
}
