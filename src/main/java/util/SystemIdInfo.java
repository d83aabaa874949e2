/*
 * Immutable value tying a work spec id and generation to an integer system id. Equality and
 * hashing both use all three fields, so equal instances always hash alike.
 */
package util;

public final class SystemIdInfo {
    public final int generation;
    public final int systemId;
    public final String workSpecId;

    /**
     * workSpecId must not be null; the constructor throws otherwise, and hashCode relies on this.
     */
    public SystemIdInfo(int generation, int systemId, String workSpecId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemIdInfo)) {
            return false;
        }
        SystemIdInfo systemIdInfo = (SystemIdInfo) other;
        String otherId = systemIdInfo.workSpecId;
        String id = this.workSpecId;
        return kotlin.jvm.internal.Intrinsics.areEqual(id, otherId) && this.generation == systemIdInfo.generation && this.systemId == systemIdInfo.systemId;
    }

    @Override
    public final int hashCode() {
        // HashCodes.addInt receives the generation, the id's hash times 31, and 31. The hash of
        // systemId is then added to its result.
        int hash = HashCodes.addInt(this.generation, this.workSpecId.hashCode() * 31, 31);
        return Integer.hashCode(this.systemId) + hash;
    }

    @Override
    public final String toString() {
        String workSpecId = this.workSpecId;
        int generation = this.generation;
        int systemId = this.systemId;
        StringBuilder sb = new StringBuilder();
        sb.append("SystemIdInfo(workSpecId=");
        sb.append(workSpecId);
        sb.append(", generation=");
        sb.append(generation);
        sb.append(", systemId=");
        sb.append(systemId);
        sb.append(")");
        return sb.toString();
    }
}
