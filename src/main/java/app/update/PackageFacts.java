/*
 * Immutable description of a package: its name, version code and set of signer SHA-256 strings.
 * Two instances are equal only when all three match, and the signer sets are compared by
 * Set.equals, so element order plays no part.
 */
package app.update;

import app.home.status.Strings;
import java.util.Set;

public final class PackageFacts {
    public final String packageName;
    public final Set<String> signerSha256;
    public final long versionCode;

    /**
     * The set is stored as passed, so later changes to it change this object's equality and hash.
     */
    public PackageFacts(String packageName, long versionCode, Set<String> signerSha256) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.signerSha256 = signerSha256;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PackageFacts)) {
            return false;
        }
        PackageFacts packageFacts = (PackageFacts) obj;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.packageName, packageFacts.packageName)) {
            return false;
        }
        if (this.versionCode != packageFacts.versionCode) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.signerSha256, packageFacts.signerSha256)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // packageName and signerSha256 are dereferenced without null checks, so both must be
        // non-null for hashing.
        return this.signerSha256.hashCode() + Strings.hashWithLong(this.versionCode, this.packageName.hashCode() * 31, 31);
    }

    public final String toString() {
        return "PackageFacts(packageName=" + this.packageName + ", versionCode=" + this.versionCode + ", signerSha256=" + this.signerSha256 + ')';
    }
}
