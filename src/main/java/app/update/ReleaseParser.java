/*
 * Validates the JSON body of a release query and builds ReleaseMetadata from it. parse checks in a
 * fixed order: JSON syntax, the available flag, version, versionCode, checksum, size, file name,
 * then URL. It returns at the first failure with an InvalidResult naming that field. The download
 * URL is resolved against the origin base and must pass SourceParser for the expected host.
 */
package app.update;

import app.bridge.ParsedSource;
import app.bridge.SourceParser;
import app.home.status.Strings;

import java.net.URI;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ReleaseParser {
    public static final kotlin.text.Regex VERSION_PATTERN = new kotlin.text.Regex("^\\d+(\\.\\d+){0,3}\\z");
    /**
     * Exactly 64 hex digits in either case; the value is lowercased before it is stored.
     */
    public static final kotlin.text.Regex CHECKSUM_PATTERN = new kotlin.text.Regex("^[0-9a-fA-F]{64}\\z");

    public static ReleaseParseResult parse(String body, String originBaseUrl, String expectedHost) {
        Object fileName;
        JSONObject root;
        try {
            root = new JSONObject(body);
        } catch (Exception e) {
            return new InvalidResult("not-json");
        }
        // Only the JSON boolean true counts, so a missing flag or the string "true" yields
        // Unavailable before any other field is read.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(root.opt("available"), Boolean.TRUE)) {
            return Unavailable.INSTANCE;
        }
        Object versionValue = root.opt("version");
        String version = versionValue instanceof String ? (String) versionValue : null;
        if (version == null) {
            return new InvalidResult("version");
        }
        kotlin.text.Regex pattern = VERSION_PATTERN;
        if (!pattern.matches(version)) {
            return new InvalidResult("version");
        }
        Object versionCodeValue = root.opt("versionCode");
        long versionCode = 0;
        // Integral JSON numbers arrive as Integer or Long, so a number such as 1.5 or a quoted
        // number is rejected.
        if (versionCodeValue instanceof Integer) {
            versionCode = ((Number) versionCodeValue).intValue();
        } else if (versionCodeValue instanceof Long) {
            versionCode = ((Number) versionCodeValue).longValue();
        } else {
            return new InvalidResult("versionCode");
        }
        if (versionCode < 1) {
            return new InvalidResult("versionCode");
        }
        Object checksumValue = root.opt("checksumSha256");
        String checksum = checksumValue instanceof String ? (String) checksumValue : null;
        if (checksum == null) {
            return new InvalidResult("checksum");
        }
        kotlin.text.Regex pattern2 = CHECKSUM_PATTERN;
        if (!pattern2.matches(checksum)) {
            return new InvalidResult("checksum");
        }
        Object sizeValue = root.opt("sizeBytes");
        long sizeBytes = 0;
        if (sizeValue instanceof Integer) {
            sizeBytes = ((Number) sizeValue).intValue();
        } else if (sizeValue instanceof Long) {
            sizeBytes = ((Number) sizeValue).longValue();
        } else {
            return new InvalidResult("size");
        }
        // Accepts 1 to 200000000 bytes inclusive.
        if (sizeBytes <= 0 || sizeBytes > 200000000) {
            return new InvalidResult("size");
        }
        String canonicalFileName = Strings.concat("raldatix-os-", version, ".apk");
        // A file name given by the server must match the one derived from the version.
        if (root.has("fileName") && !root.isNull("fileName")) {
            fileName = root.opt("fileName");
        } else {
            fileName = null;
        }
        // equals on a non-string JSON value never matches, so such a fileName is rejected as well.
        if (fileName != null && !fileName.equals(canonicalFileName)) {
            return new InvalidResult("fileName");
        }
        Object urlValue = root.opt("url");
        String url = urlValue instanceof String ? (String) urlValue : null;
        if (url == null) {
            return new InvalidResult("url");
        }
        String urlString;
        try {
            // A relative url resolves against the origin base, while an absolute one replaces it.
            urlString = new URI(originBaseUrl).resolve(url).toString();
        } catch (Exception e) {
            return new InvalidResult("url");
        }
        ParsedSource source = SourceParser.parse(urlString, expectedHost);
        if (source == null) {
            return new InvalidResult("url");
        }
        // The version that SourceParser reads from the resolved URL must equal the version in the
        // body.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(source.version, version)) {
            return new InvalidResult("url");
        }
        String lowerChecksum = checksum.toLowerCase(Locale.ROOT);
        ReleaseMetadata release = new ReleaseMetadata(version, versionCode, source.url, canonicalFileName, lowerChecksum, sizeBytes);
        return new OkResult(release);
    }
}
