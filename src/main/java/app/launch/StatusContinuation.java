package app.launch;

import app.home.status.StatusHelpers;

/** Role resolution "ready": the package that fills the role and is launched for it. */
public final class StatusContinuation extends StatusHelpers {
    public final String packageName;

    public StatusContinuation(String packageName) {
        this.packageName = packageName;
    }

    public boolean equals(Object obj) {
        return this == obj || obj instanceof StatusContinuation && packageName.equals(((StatusContinuation) obj).packageName);
    }

    public int hashCode() {
        return packageName.hashCode();
    }

    public String toString() {
        return "Ready(packageName=" + packageName + ")";
    }
}
