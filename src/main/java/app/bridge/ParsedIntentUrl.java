/*
 * Value class holding the parts of an intent-style URL: scheme, target package, data URI and
 * fallback URL, any of which may be null. It compares, hashes and prints all four fields, so two
 * instances with the same strings are interchangeable as map keys or set members.
 */
package app.bridge;

import app.home.status.Strings;
import kotlin.jvm.internal.Intrinsics;

public final class ParsedIntentUrl {

	public final String scheme;
	public final String targetPackage;
	public final String dataUri;
	public final String fallbackUrl;

	public ParsedIntentUrl(String scheme, String targetPackage, String dataUri, String fallbackUrl) {
		this.scheme = scheme;
		this.targetPackage = targetPackage;
		this.dataUri = dataUri;
		this.fallbackUrl = fallbackUrl;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ParsedIntentUrl)) {
			return false;
		}
		ParsedIntentUrl that = (ParsedIntentUrl) other;
		// Intrinsics.areEqual treats two nulls as equal, so matching null fields compare the same.
		if (!Intrinsics.areEqual(scheme, that.scheme)) {
			return false;
		}
		if (!Intrinsics.areEqual(targetPackage, that.targetPackage)) {
			return false;
		}
		if (!Intrinsics.areEqual(dataUri, that.dataUri)) {
			return false;
		}
		if (!Intrinsics.areEqual(fallbackUrl, that.fallbackUrl)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Each null field contributes 0 and fields are combined with the multiplier 31, matching
		// equals so equal objects hash equally.
		int result = scheme == null ? 0 : scheme.hashCode();
		result = result * 31 + (targetPackage == null ? 0 : targetPackage.hashCode());
		result = result * 31 + (dataUri == null ? 0 : dataUri.hashCode());
		result = result * 31 + (fallbackUrl == null ? 0 : fallbackUrl.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		// StringBuilder prints null fields as the text "null", in the form
		// "ParsedIntentUrl(scheme=..., targetPackage=..., ...)".
		return Strings.appendAndBuild(new StringBuilder("ParsedIntentUrl(scheme=").append(scheme)
				.append(", targetPackage=").append(targetPackage).append(", dataUri=").append(dataUri)
				.append(", fallbackUrl="), fallbackUrl, ")");
	}
}
