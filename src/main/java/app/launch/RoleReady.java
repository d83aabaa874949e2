package app.launch;


/** Role resolution "ready": the package that fills the role and is launched for it. */
public final class RoleReady extends RoleResolution {
    public final String packageName;

    public RoleReady(String packageName) {
        this.packageName = packageName;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof RoleReady && packageName.equals(((RoleReady) obj).packageName);
    }

    public int hashCode() {
        return packageName.hashCode();
    }

    public String toString() {
        return "Ready(packageName=" + packageName + ")";
    }
}
