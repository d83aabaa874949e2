package app.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import kotlin.jvm.functions.Function1;

import java.util.regex.Pattern;

/**
 * Opens a deep link once {@link UriSanitizer} accepts it, optionally aimed at a named package.
 *
 * <p>The package is only set when it is well formed and installed ({@code installedCheck}), and it
 * is dropped again when that package has no handler for the link.
 * <p>The outcome is stored in the {@code deep_link_status} preferences; "ok" there means the
 * {@code ACTION_VIEW} intent was started.
 */
public final class DeepLinkOpener {
    public final Context context;
    public final Function1 viewLauncher;
    public final Function1 installedCheck;
    public final Function1 handlerChecker;

    public DeepLinkOpener(Context context) {
        ContextAction viewLauncher = new ContextAction(context, 2);
        ContextAction installedCheck = new ContextAction(context, 3);
        ContextAction handlerChecker = new ContextAction(context, 4);
        this.context = context;
        this.viewLauncher = viewLauncher;
        this.installedCheck = installedCheck;
        this.handlerChecker = handlerChecker;
    }

    /**
     * Two or more dot-separated segments, each starting with a letter. "a.b" matches, while "ab",
     * "a..b" and "1a.b" do not.
     */
    public static final Pattern PACKAGE_PATTERN = Pattern.compile("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+$");

    /** Returns {@code opened} / {@code no_handler} / {@code rejected}. */
    public String openLink(String linkUrl, String packageName, String serverHost) {
        String safe = UriSanitizer.sanitize(linkUrl, serverHost);
        if (safe == null) {
            // only the filtered scheme of a rejected link is recorded
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("deep_link_status", Context.MODE_PRIVATE);
            // A null link is recorded as "unknown rejected", because an empty link has no scheme.
            String result = safeScheme(linkUrl == null ? "" : linkUrl).concat(" rejected");
            prefs.edit().putString("last_open_link", result).apply();
            return "rejected";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(safe)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Function1 handlers = handlerChecker;

        // A package is applied only when it is non-blank, matches PACKAGE_PATTERN and is installed.
        if (packageName != null && !packageName.trim().isEmpty()
                && PACKAGE_PATTERN.matcher(packageName).matches()
                && (Boolean) installedCheck.invoke(packageName)) {
            intent.setPackage(packageName);
            // If the named package cannot handle the link, the package is dropped so any handler
            // may open it.
            if (!(Boolean) handlers.invoke(intent)) intent.setPackage(null);
        }

        // The handler check runs again on the final intent. When it fails, nothing is launched and
        // no_handler is returned.
        String status = (Boolean) handlers.invoke(intent)
                ? openResolved(intent) : "no_handler";
        // Record the scheme that was opened and the outcome, never the full URL.
        String detail = status.equals("opened") ? "ok" : status;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("deep_link_status", Context.MODE_PRIVATE);
        String line = safeScheme(safe) + " " + detail;
        prefs.edit().putString("last_open_link", line).apply();
        return status;
    }

    /** The filtered scheme of {@code link}, or {@code unknown} when it does not start with a letter a-z. */
    public static String safeScheme(String link) {
        String s = UriSanitizer.schemeOf(link);
        String out = null;
        if (s.length() > 0) {
            char c = s.charAt(0);
            // c < '{' means c <= 'z'. Schemes starting with a digit, '.', '+' or '-' are recorded
            // as "unknown".
            if ('a' <= c && c < '{') out = s;
        }
        return out == null ? "unknown" : out;
    }

    /**
     * ActivityNotFoundException maps to no_handler and SecurityException to rejected. Other
     * exceptions propagate.
     */
    private String openResolved(Intent intent) {
        try {
            viewLauncher.invoke(intent);
            return "opened";
        } catch (ActivityNotFoundException e) {
            return "no_handler";
        } catch (SecurityException e) {
            return "rejected";
        }
    }
}
